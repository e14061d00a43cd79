package com.jalrabex.data;

public class SuccessEntity {
    public int is_success;
    public String msg;
    public String file_path;

   public int getIs_success() {
       return is_success;
   }

   public boolean isSuccess() {
       return is_success == 1;
   }
}
