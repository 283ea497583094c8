/*
 * Callback that receives the path and label of an image written from a folder.
 */
package com.valtarex.app.imagesave;

/**
 * Who asked ImageSaveDialog for the image of a folder, to use the image once it is written.
 */
public interface SourceClient
{
  /** The other flow of the dialog stays off. */
  boolean alternateFlow = false;

  void onImageCreated(String path, String label);
}
