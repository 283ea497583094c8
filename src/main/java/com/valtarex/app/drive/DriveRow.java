/*
 * Holds the display strings of one drive-table row; RowTableModel reads name, local name, access,
 * usage and duration for columns 0 to 4.
 */
package com.valtarex.app.drive;

/**
 * One row of the drive table: a remote drive and what it maps.
 */
class DriveRow
{
   /**
    * Every field starts as an empty string, not null, so a row shown before its setters run has
    * blank cells.
    */
   private String name = "";
   private String localName = "";
   private String access = "";
   private String usage = "";
   private String duration = "";
   private String path = "";

   String getName()
   {
      return name;
   }

   void setName(String name)
   {
      this.name = name;
   }

   String getLocalName()
   {
      return localName;
   }

   void setLocalName(String localName)
   {
      this.localName = localName;
   }

   String getAccess()
   {
      return access;
   }

   void setAccess(String access)
   {
      this.access = access;
   }

   String getUsage()
   {
      return usage;
   }

   void setUsage(String usage)
   {
      this.usage = usage;
   }

   String getDuration()
   {
      return duration;
   }

   void setDuration(String duration)
   {
      this.duration = duration;
   }

   void setPath(String path)
   {
      this.path = path;
   }
}
