/*
 * Keeps a `SharedPreferences` store and a store of type `b` inside an external-storage folder of
 * type `d` holding the same data. The constructor decides which side overwrites the other by
 * comparing timestamps. `putString` and `remove` stage changes in both editors, and nothing is
 * written until `commit` runs. `commit` flushes both sides, stamps `t` outside merge mode, and
 * reopens both stores. `getString` reads the internal store first and falls back to the external
 * copy.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a SharedPreferences store and a copy of it on external storage in step,
 * using the "t" (last commit) and "t2" timestamps stored in both.
 */
public class c {
   private String storeName = "";
   private String dirName = "";
   private boolean syncEnabled = false;
   private boolean externalReadable = false;
   private boolean externalWritable = false;
   private SharedPreferences prefs = null;
   private b fileStore = null;
   /**
    * Both editors are created lazily by `prepareEditors` and never reset. Staged edits therefore
    * accumulate across calls until `commit` flushes them.
    */
   private SharedPreferences.Editor prefsEditor = null;
   private b.Editor fileEditor = null;
   private Context mContext = null;
   private d storeFolder = null;
   /**
    * When false, the newer `t` wins and `commit` stamps `t`. When true, the older non-zero `t2`
    * wins and `t` is never stamped.
    */
   private boolean mergeMode = false;

   public c(Context context, String dirName, String storeName, boolean syncEnabled, boolean mergeMode) {
      this.syncEnabled = syncEnabled;
      this.mergeMode = mergeMode;
      this.storeName = storeName;
      this.dirName = dirName;
      this.mContext = context;
      long internalTime = 0L;
      if(context != null) {
         this.prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
         // With a null context there is no internal store and its time stays 0.
         internalTime = this.prefs.getLong("t", 0L);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // A missing or unknown storage state marks external storage as unusable. A read-only mount
      // allows reads only.
      if(f.isEmpty(state)) {
         this.externalWritable = false;
         this.externalReadable = false;
      } else if(state.equals(Environment.MEDIA_MOUNTED)) {
         this.externalWritable = true;
         this.externalReadable = true;
      } else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
         this.externalReadable = true;
         this.externalWritable = false;
      } else {
         this.externalWritable = false;
         this.externalReadable = false;
      }

      long externalTime = 0L;
      // The external copy is opened only if storage is usable, a context exists and `dirName` is
      // non-empty. Otherwise `fileStore` stays null.
      if((this.externalReadable || this.externalWritable) && context != null && !f.isEmpty(dirName)) {
         d store = this.openFolder(dirName);
         this.storeFolder = store;
         if(store != null) {
            boolean opened = true;
            try {
               this.fileStore = store.getStore(storeName, Context.MODE_PRIVATE);
               externalTime = this.fileStore.getLong("t", 0L);
            } catch (Exception ex) {
               externalTime = 0L;
               opened = false;
            }

            if(opened) {
               try {
                  if(!mergeMode) {
                     // the store with the newer commit time wins
                     if(internalTime > externalTime) {
                        this.copy(this.prefs, this.fileStore);
                        // The store is reopened after the copy so this object sees the committed
                        // contents.
                        this.fileStore = this.storeFolder.getStore(storeName, Context.MODE_PRIVATE);
                     } else if(internalTime < externalTime) {
                        this.copy(this.fileStore, this.prefs);
                        this.prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
                     } else if(internalTime == externalTime) {
                        this.copy(this.prefs, this.fileStore);
                        this.fileStore = this.storeFolder.getStore(storeName, Context.MODE_PRIVATE);
                     }
                  } else {
                     internalTime = this.prefs.getLong("t2", 0L);

                     try {
                        externalTime = this.fileStore.getLong("t2", 0L);
                        // the store with the older non-zero creation time wins
                        if(internalTime < externalTime && internalTime > 0L) {
                           this.copy(this.prefs, this.fileStore);
                           this.fileStore = this.storeFolder.getStore(storeName, Context.MODE_PRIVATE);
                        } else if(internalTime > externalTime && externalTime > 0L) {
                           this.copy(this.fileStore, this.prefs);
                           this.prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
                        } else if(internalTime == 0L && externalTime > 0L) {
                           this.copy(this.fileStore, this.prefs);
                           this.prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
                        } else if(externalTime == 0L && internalTime > 0L) {
                           this.copy(this.prefs, this.fileStore);
                           this.fileStore = this.storeFolder.getStore(storeName, Context.MODE_PRIVATE);
                        } else if(internalTime == externalTime) {
                           this.copy(this.prefs, this.fileStore);
                           this.fileStore = this.storeFolder.getStore(storeName, Context.MODE_PRIVATE);
                        }
                     } catch (Exception ex) {
                     }
                  }
               } catch (Exception ex) {
               }
            }
         }
      }

      // Outside merge mode, `t2` is restamped with now whenever the times differ or both are zero.
      // In merge mode it is written only when both are zero, so the first creation time is kept.
      if(internalTime != externalTime || internalTime == 0L && externalTime == 0L) {
         long now = System.currentTimeMillis();
         if(!this.mergeMode || this.mergeMode && internalTime == 0L && externalTime == 0L) {
            if(this.prefs != null) {
               SharedPreferences.Editor editor = this.prefs.edit();
               editor.putLong("t2", now);
               editor.commit();
            }

            try {
               if(this.fileStore != null) {
                  b.Editor externalEditor = this.fileStore.edit();
                  externalEditor.putLong("t2", now);
                  externalEditor.commit();
               }
            } catch (Exception ex) {
            }
         }
      }
   }

   private d openFolder(String dirName) {
      File dir = this.getExternalDir(dirName);
      if(dir != null) {
         // Besides returning it, this also stores the folder in `storeFolder`, which `commit`
         // later uses to reopen the file store.
         this.storeFolder = new d(dir.getAbsolutePath());
         return this.storeFolder;
      }

      return null;
   }

   private File getExternalDir(String dirName) {
      File root = Environment.getExternalStorageDirectory();
      if(root != null) {
         // Builds the path as root, separator, `dirName`. The folder is created if absent, and the
         // `File` is returned without checking that the creation worked.
         File dir = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName));
         if(!dir.exists()) {
            dir.mkdirs();
         }

         return dir;
      }

      return null;
   }

   private void copy(SharedPreferences source, b target) {
      if(source != null && target != null) {
         b.Editor editor = target.edit();
         if(editor != null) {
            // The target is cleared first so it ends up as an exact copy. Values that are not one
            // of the five handled types are dropped.
            editor.clear();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.putString(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.putInt(key, (Integer)value);
               } else if(value instanceof Long) {
                  editor.putLong(key, (Long)value);
               } else if(value instanceof Float) {
                  editor.putFloat(key, (Float)value);
               } else if(value instanceof Boolean) {
                  editor.putBoolean(key, (Boolean)value);
               }
            }

            editor.commit();
         }
      }
   }

   private void copy(b source, SharedPreferences target) {
      if(source != null && target != null) {
         SharedPreferences.Editor editor = target.edit();
         if(editor != null) {
            // This mirrors the other `copy`: it clears the `SharedPreferences` target and refills
            // it from the external store in a single commit.
            editor.clear();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.putString(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.putInt(key, (Integer)value);
               } else if(value instanceof Long) {
                  editor.putLong(key, (Long)value);
               } else if(value instanceof Float) {
                  editor.putFloat(key, (Float)value);
               } else if(value instanceof Boolean) {
                  editor.putBoolean(key, (Boolean)value);
               }
            }

            editor.commit();
         }
      }
   }

   private void prepareEditors() {
      if(this.prefsEditor == null && this.prefs != null) {
         this.prefsEditor = this.prefs.edit();
      }

      // The external editor is created only when storage is writable. On read-only media, puts and
      // removes reach the internal store only.
      if(this.externalWritable && this.fileEditor == null && this.fileStore != null) {
         this.fileEditor = this.fileStore.edit();
      }

      this.checkFile();
   }

   private boolean checkFile() {
      if(this.fileStore != null) {
         // If the backing file has vanished, `commit` recreates it. The return value reports
         // whether the file existed before that.
         boolean result = this.fileStore.fileExists();
         if(!result) {
            this.commit();
         }

         return result;
      }

      return false;
   }

   public boolean commit() {
      long now = System.currentTimeMillis();
      boolean result = true;
      if(this.prefsEditor != null) {
         if(!this.mergeMode && this.prefs != null) {
            // The `t` stamp is what the constructor compares on the next start, which is why
            // callers cannot set `t` themselves.
            this.prefsEditor.putLong("t", now);
         }

         if(!this.prefsEditor.commit()) {
            result = false;
         }
      }

      if(this.prefs != null && this.mContext != null) {
         // The internal store is reopened so that reads see the values just committed.
         this.prefs = this.mContext.getSharedPreferences(this.storeName, Context.MODE_PRIVATE);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(!f.isEmpty(state)) {
         if(state.equals(Environment.MEDIA_MOUNTED)) {
            // The first commit after storage becomes available creates the external store. It is
            // seeded from internal outside merge mode and from external in merge mode. Its editor
            // starts empty, so nothing staged earlier is written to it on this call.
            if(this.fileStore == null) {
               d store = this.openFolder(this.dirName);
               if(store != null) {
                  this.fileStore = store.getStore(this.storeName, Context.MODE_PRIVATE);
                  if(!this.mergeMode) {
                     this.copy(this.prefs, this.fileStore);
                  } else {
                     this.copy(this.fileStore, this.prefs);
                  }

                  this.fileEditor = this.fileStore.edit();
               }
            } else if(this.fileEditor != null && !this.fileEditor.commit()) {
               result = false;
            }
         }

         // Reads as "mounted, or read-only with an existing store". In either case the file store
         // is reopened from `storeFolder` to pick up what was just written.
         if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.fileStore != null) {
            try {
               if(this.storeFolder != null) {
                  this.fileStore = this.storeFolder.getStore(this.storeName, Context.MODE_PRIVATE);
               }
            } catch (Exception ex) {
            }
         }
      }

      // The result is false if either editor's commit failed.
      return result;
   }

   public String getString(String key) {
      // `checkFile` runs first and may trigger a `commit` if the external file is missing.
      this.checkFile();
      if(this.prefs != null) {
         // An empty internal value counts as absent, so the external copy is tried next. The
         // result is `""` when neither store has the key.
         String value = this.prefs.getString(key, "");
         if(!f.isEmpty(value)) {
            return value;
         }
      }

      if(this.fileStore != null) {
         return this.fileStore.getString(key, "");
      }

      return "";
   }

   public void putString(String key, String value) {
      if(!f.isEmpty(key)) {
         // An empty key is ignored. The key `t` is reserved for the commit time, so writes to it
         // are ignored too. The value is only staged until `commit` runs.
         if(!key.equals("t")) {
            this.prepareEditors();
            if(this.prefsEditor != null) {
               this.prefsEditor.putString(key, value);
            }

            if(this.fileEditor != null) {
               this.fileEditor.putString(key, value);
            }
         }
      }
   }

   public void remove(String key) {
      if(!f.isEmpty(key)) {
         // The same key rules apply as for `putString`, and the removal likewise takes effect only
         // at `commit`.
         if(!key.equals("t")) {
            this.prepareEditors();
            if(this.prefsEditor != null) {
               this.prefsEditor.remove(key);
            }

            if(this.fileEditor != null) {
               this.fileEditor.remove(key);
            }
         }
      }
   }
}
