/*
 * Callback that takes over a written image by path and label, or cancels.
 */
package com.valtarex.app.imagesave;

/**
 * Who takes over the image that ImageSaveDialog writes, or drops it when the dialog is cancelled.
 */
public interface SourceHandler
{
  void onImageCreated(String path, String label);

  void cancel();
}
