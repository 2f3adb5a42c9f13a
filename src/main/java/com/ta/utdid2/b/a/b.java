/*
 * A small key-value store that loads its whole file into memory when constructed and rewrites the
 * whole file on each commit. The format is a record count, then for each entry a modified-UTF key,
 * a one-byte type tag and the value in DataOutput form. Reads use only the in-memory map. An
 * Editor gathers puts, removals and a clear, and commit applies them under the store's lock before
 * writing. A read failure leaves the store empty rather than half-loaded.
 */
package com.ta.utdid2.b.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A store kept in one file, each value with its type (String, Integer, Long, Float, Boolean).
 */
public class b {
   /**
    * Read once in the constructor and overwritten whole by write.
    */
   private final File file;
   private final Map<String, Object> values = new HashMap<>();

   b(File file) {
      this.file = file;
      if(file.exists()) {
         try(DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The leading int gives how many entries follow; a count of 0 or less yields an empty
            // store.
            for(int count = in.readInt(); count > 0; count--) {
               String key = in.readUTF();
               switch(in.readByte()) {
                  case 'S': this.values.put(key, in.readUTF()); break;
                  case 'I': this.values.put(key, in.readInt()); break;
                  case 'J': this.values.put(key, in.readLong()); break;
                  case 'F': this.values.put(key, in.readFloat()); break;
                  // Any tag other than S, I, J or F is read as a boolean, which matches write's
                  // 'Z' tag.
                  default: this.values.put(key, in.readBoolean());
               }
            }
         } catch (IOException ex) {
            // A truncated or unreadable file discards the entries already read, so the store
            // starts empty.
            this.values.clear();
         }
      }
   }

   public Map<String, ?> getAll() {
      // Returns a copy, so changes to the returned map do not reach the store.
      return new HashMap<>(this.values);
   }

   public String getString(String key, String defValue) {
      Object value = this.values.get(key);
      // A value stored under another type yields defValue.
      return value instanceof String ? (String)value : defValue;
   }

   public long getLong(String key, long defValue) {
      Object value = this.values.get(key);
      // An Integer saved by putInt is not a Long, so getLong returns defValue for it.
      return value instanceof Long ? (Long)value : defValue;
   }

   public Editor edit() {
      return new Editor();
   }

   /**
    * Whether the store's file is still there.
    */
   public boolean fileExists() {
      return this.file.exists();
   }

   private boolean write() {
      // Opening the stream truncates the file, then every entry in values is written again; any
      // IOException makes the result false.
      try(DataOutputStream out = new DataOutputStream(new FileOutputStream(this.file))) {
         out.writeInt(this.values.size());
         for(Map.Entry<String, Object> entry : this.values.entrySet()) {
            out.writeUTF(entry.getKey());
            Object value = entry.getValue();
            if(value instanceof String) {
               out.writeByte('S');
               out.writeUTF((String)value);
            } else if(value instanceof Integer) {
               out.writeByte('I');
               out.writeInt((Integer)value);
            } else if(value instanceof Long) {
               out.writeByte('J');
               out.writeLong((Long)value);
            } else if(value instanceof Float) {
               out.writeByte('F');
               out.writeFloat((Float)value);
            } else {
               out.writeByte('Z');
               out.writeBoolean((Boolean)value);
            }
         }
         return true;
      } catch (IOException ex) {
         return false;
      }
   }

   /**
    * Collects changes; commit() applies them to the store and writes its file.
    */
   public class Editor {
      private final Map<String, Object> puts = new HashMap<>();
      private final Set<String> removals = new HashSet<>();
      /**
       * Set by clear() and reset by commit.
       */
      private boolean clear = false;

      public Editor putString(String key, String value) {
         return this.put(key, value);
      }

      public Editor putInt(String key, int value) {
         return this.put(key, value);
      }

      public Editor putLong(String key, long value) {
         return this.put(key, value);
      }

      public Editor putFloat(String key, float value) {
         return this.put(key, value);
      }

      public Editor putBoolean(String key, boolean value) {
         return this.put(key, value);
      }

      private Editor put(String key, Object value) {
         // A later put cancels an earlier remove of the same key, so the last call for each key
         // wins.
         this.removals.remove(key);
         this.puts.put(key, value);
         return this;
      }

      public Editor remove(String key) {
         // Likewise, a remove drops a pending put for that key.
         this.puts.remove(key);
         this.removals.add(key);
         return this;
      }

      /**
       * commit applies the clear before the puts, so puts on this editor survive it in any call
       * order; for example, putInt("a",1).clear().commit() leaves only a=1.
       */
      public Editor clear() {
         this.clear = true;
         return this;
      }

      public boolean commit() {
         synchronized(b.this) {
            // The order is clear, then removals, then puts.
            if(this.clear) {
               values.clear();
               this.clear = false;
            }
            values.keySet().removeAll(this.removals);
            values.putAll(this.puts);
            // Pending changes are emptied so the same Editor can be reused; a failed write does
            // not undo the in-memory change.
            this.puts.clear();
            this.removals.clear();
            // True only when the whole file was written.
            return b.this.write();
         }
      }
   }
}
