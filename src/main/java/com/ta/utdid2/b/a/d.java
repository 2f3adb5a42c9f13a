package com.ta.utdid2.b.a;

import java.io.File;

/**
 * Opens the file-backed stores kept in one folder.
 */
public class d {
   private final String a;

   public d(String dirPath) {
      this.a = dirPath;
   }

   public b a(String name, int mode) {
      return new b(new File(this.a, name));
   }
}
