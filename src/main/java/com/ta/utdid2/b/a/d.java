/*
 * Opens a store backed by a file of the given name inside dirPath, loading it from disk anew on
 * every call.
 */
package com.ta.utdid2.b.a;

import java.io.File;

/**
 * Opens the file-backed stores kept in one folder.
 */
public class d {
   private final String dirPath;

   public d(String dirPath) {
      this.dirPath = dirPath;
   }

   public b getStore(String name, int mode) {
      return new b(new File(this.dirPath, name));
   }
}
