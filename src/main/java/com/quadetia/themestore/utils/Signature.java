package com.quadetia.themestore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Signature {

    public static class SignatureInfo {
        /**
         * Stays empty when the package has no signature or reading it fails.
         */
        public String SHA1 = "";
    }

    @SuppressWarnings("deprecation")
    public static SignatureInfo getSignatureInfo(Context context) {
        SignatureInfo info = new SignatureInfo();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (pi.signatures != null && pi.signatures.length > 0) {
                StringBuilder sb = new StringBuilder();
                // Only the first signature is hashed. Each byte becomes two uppercase hex digits,
                // byte -1 giving "FF", so SHA1 has 40 characters.
                for (byte b : MessageDigest.getInstance("SHA-1").digest(pi.signatures[0].toByteArray())) {
                    sb.append(String.format("%02X", b));
                }
                info.SHA1 = sb.toString();
            }
        } catch (Exception e) {
            LogEx.d("no signature: " + e);
        }
        return info;
    }
}
