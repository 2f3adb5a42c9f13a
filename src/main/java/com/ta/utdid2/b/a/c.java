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
   private String a = "";
   private String b = "";
   private boolean c = false;
   private boolean d = false;
   private boolean e = false;
   private SharedPreferences a_6 = null;
   private b a_7 = null;
   private SharedPreferences.Editor a_8 = null;
   private b.a_2 a_9 = null;
   private Context mContext = null;
   private d a_10 = null;
   private boolean f_3 = false;

   public c(Context context, String dirName, String storeName, boolean syncEnabled, boolean mergeMode) {
      this.c = syncEnabled;
      this.f_3 = mergeMode;
      this.a = storeName;
      this.b = dirName;
      this.mContext = context;
      long internalTime = 0L;
      if(context != null) {
         this.a_6 = context.getSharedPreferences(storeName, 0);
         internalTime = this.a_6.getLong("t", 0L);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(f.isEmpty(state)) {
         this.e = false;
         this.d = false;
      } else if(state.equals("mounted")) {
         this.e = true;
         this.d = true;
      } else if(state.equals("mounted_ro")) {
         this.d = true;
         this.e = false;
      } else {
         this.e = false;
         this.d = false;
      }

      long externalTime = 0L;
      if((this.d || this.e) && context != null && !f.isEmpty(dirName)) {
         d store = this.a(dirName);
         this.a_10 = store;
         if(store != null) {
            boolean opened = true;
            try {
               this.a_7 = store.a(storeName, 0);
               externalTime = this.a_7.getLong("t", 0L);
            } catch (Exception ex) {
               externalTime = 0L;
               opened = false;
            }

            if(opened) {
               try {
                  if(!mergeMode) {
                     // the store with the newer commit time wins
                     if(internalTime > externalTime) {
                        this.a(this.a_6, this.a_7);
                        this.a_7 = this.a_10.a(storeName, 0);
                     } else if(internalTime < externalTime) {
                        this.a(this.a_7, this.a_6);
                        this.a_6 = context.getSharedPreferences(storeName, 0);
                     } else if(internalTime == externalTime) {
                        this.a(this.a_6, this.a_7);
                        this.a_7 = this.a_10.a(storeName, 0);
                     }
                  } else {
                     internalTime = this.a_6.getLong("t2", 0L);

                     try {
                        externalTime = this.a_7.getLong("t2", 0L);
                        // the store with the older non-zero creation time wins
                        if(internalTime < externalTime && internalTime > 0L) {
                           this.a(this.a_6, this.a_7);
                           this.a_7 = this.a_10.a(storeName, 0);
                        } else if(internalTime > externalTime && externalTime > 0L) {
                           this.a(this.a_7, this.a_6);
                           this.a_6 = context.getSharedPreferences(storeName, 0);
                        } else if(internalTime == 0L && externalTime > 0L) {
                           this.a(this.a_7, this.a_6);
                           this.a_6 = context.getSharedPreferences(storeName, 0);
                        } else if(externalTime == 0L && internalTime > 0L) {
                           this.a(this.a_6, this.a_7);
                           this.a_7 = this.a_10.a(storeName, 0);
                        } else if(internalTime == externalTime) {
                           this.a(this.a_6, this.a_7);
                           this.a_7 = this.a_10.a(storeName, 0);
                        }
                     } catch (Exception ex) {
                     }
                  }
               } catch (Exception ex) {
               }
            }
         }
      }

      if(internalTime != externalTime || internalTime == 0L && externalTime == 0L) {
         long now = System.currentTimeMillis();
         boolean merge = this.f_3;
         if(!merge || merge && internalTime == 0L && externalTime == 0L) {
            if(this.a_6 != null) {
               SharedPreferences.Editor editor = this.a_6.edit();
               editor.putLong("t2", now);
               editor.commit();
            }

            try {
               if(this.a_7 != null) {
                  b.a_2 externalEditor = this.a_7.a();
                  externalEditor.a("t2", now);
                  externalEditor.commit();
               }
            } catch (Exception ex) {
            }
         }
      }
   }

   private d a(String dirName) {
      File dir = this.a_6(dirName);
      if(dir != null) {
         this.a_10 = new d(dir.getAbsolutePath());
         return this.a_10;
      }

      return null;
   }

   private File a_6(String dirName) {
      File root = Environment.getExternalStorageDirectory();
      if(root != null) {
         File dir = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName));
         if(!dir.exists()) {
            dir.mkdirs();
         }

         return dir;
      }

      return null;
   }

   private void a(SharedPreferences source, b target) {
      if(source != null && target != null) {
         b.a_2 editor = target.a();
         if(editor != null) {
            editor.b();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.a(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.a(key, ((Integer)value).intValue());
               } else if(value instanceof Long) {
                  editor.a(key, ((Long)value).longValue());
               } else if(value instanceof Float) {
                  editor.a(key, ((Float)value).floatValue());
               } else if(value instanceof Boolean) {
                  editor.a(key, ((Boolean)value).booleanValue());
               }
            }

            editor.commit();
         }
      }
   }

   private void a(b source, SharedPreferences target) {
      if(source != null && target != null) {
         SharedPreferences.Editor editor = target.edit();
         if(editor != null) {
            editor.clear();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.putString(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.putInt(key, ((Integer)value).intValue());
               } else if(value instanceof Long) {
                  editor.putLong(key, ((Long)value).longValue());
               } else if(value instanceof Float) {
                  editor.putFloat(key, ((Float)value).floatValue());
               } else if(value instanceof Boolean) {
                  editor.putBoolean(key, ((Boolean)value).booleanValue());
               }
            }

            editor.commit();
         }
      }
   }

   private void b() {
      if(this.a_8 == null && this.a_6 != null) {
         this.a_8 = this.a_6.edit();
      }

      if(this.e && this.a_9 == null && this.a_7 != null) {
         this.a_9 = this.a_7.a();
      }

      this.b_4();
   }

   private boolean b_4() {
      if(this.a_7 != null) {
         boolean result = this.a_7.a_6();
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
      if(this.a_8 != null) {
         if(!this.f_3 && this.a_6 != null) {
            this.a_8.putLong("t", now);
         }

         if(!this.a_8.commit()) {
            result = false;
         }
      }

      if(this.a_6 != null && this.mContext != null) {
         this.a_6 = this.mContext.getSharedPreferences(this.a, 0);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(!f.isEmpty(state)) {
         if(state.equals("mounted")) {
            if(this.a_7 == null) {
               d store = this.a(this.b);
               if(store != null) {
                  this.a_7 = store.a(this.a, 0);
                  if(!this.f_3) {
                     this.a(this.a_6, this.a_7);
                  } else {
                     this.a(this.a_7, this.a_6);
                  }

                  this.a_9 = this.a_7.a();
               }
            } else if(this.a_9 != null && !this.a_9.commit()) {
               result = false;
            }
         }

         if(state.equals("mounted") || state.equals("mounted_ro") && this.a_7 != null) {
            try {
               if(this.a_10 != null) {
                  this.a_7 = this.a_10.a(this.a, 0);
               }
            } catch (Exception ex) {
            }
         }
      }

      return result;
   }

   public String getString(String key) {
      this.b_4();
      if(this.a_6 != null) {
         String value = this.a_6.getString(key, "");
         if(!f.isEmpty(value)) {
            return value;
         }
      }

      if(this.a_7 != null) {
         return this.a_7.getString(key, "");
      }

      return "";
   }

   public void putString(String key, String value) {
      if(!f.isEmpty(key)) {
         if(!key.equals("t")) {
            this.b();
            if(this.a_8 != null) {
               this.a_8.putString(key, value);
            }

            if(this.a_9 != null) {
               this.a_9.a(key, value);
            }
         }
      }
   }

   public void remove(String key) {
      if(!f.isEmpty(key)) {
         if(!key.equals("t")) {
            this.b();
            if(this.a_8 != null) {
               this.a_8.remove(key);
            }

            if(this.a_9 != null) {
               this.a_9.a(key);
            }
         }
      }
   }
}
