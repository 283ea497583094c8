package com.valtarex.app;

/**
 * The client's settings as the command line hands them to SettingsLoader; the values themselves
 * are kept in com.valtarex.util.Settings.
 */
public class ClientSettings
{
}
