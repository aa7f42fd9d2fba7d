/*
 * Offers two static helpers that are used independently. printFile renders a directory tree as
 * indented text by recursing through append. addNativeDir uses reflection to reach the path list
 * inside the activity's class loader, puts a directory at the front of its native library
 * directories and rebuilds the native path elements from them. findField serves that reflection by
 * searching a class and its superclasses for a named field. Any failure in addNativeDir is logged
 * and swallowed, so the caller gets no sign of whether the directory was added.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Helpers for the Unity player: listing unpacked files and adding a native library directory
 * to the class loader.
 */
public class UnityUtil {

    private static final String TAG = "UnityUtil";

    /**
     * Names of the files under dir, recursively, one a line.
     */
    public static String printFile(File dir) {
        StringBuilder sb = new StringBuilder();
        append(sb, dir, "");
        return sb.toString();
    }

    /**
     * Writes one line per file, indenting two more spaces per level, with the byte length after
     * regular files; e.g. a dir lib holding a 10-byte a.so gives "lib\n  a.so 10\n". A null or
     * missing path writes "(none)". listFiles returns null for a plain file, which ends the
     * recursion.
     */
    private static void append(StringBuilder sb, File file, String indent) {
        if (file == null || !file.exists()) {
            sb.append(indent).append("(none)\n");
            return;
        }
        sb.append(indent).append(file.getName());
        if (file.isFile()) {
            sb.append(" ").append(file.length());
        }
        sb.append('\n');
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                append(sb, child, indent + "  ");
            }
        }
    }

    /**
     * Adds dirPath to the native library directories of the activity's class loader, so that
     * System.loadLibrary finds the libraries unpacked there.
     */
    @SuppressWarnings("unchecked")
    public static void addNativeDir(Activity activity, String dirPath) {
        if (activity == null || dirPath == null) {
            return;
        }
        try {
            ClassLoader loader = activity.getClassLoader();
            Field pathListField = findField(loader.getClass(), "pathList");
            Object pathList = pathListField.get(loader);
            Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
            List<File> dirs = (List<File>) dirsField.get(pathList);
            File dir = new File(dirPath);
            // The contains check keeps repeated calls from stacking duplicates; index 0 puts the
            // new directory ahead of the existing ones in the search order.
            if (!dirs.contains(dir)) {
                dirs.add(0, dir);
            }
            Field elementsField = findField(pathList.getClass(), "nativeLibraryPathElements");
            Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
            make.setAccessible(true);
            // The elements are rebuilt from a copy holding the app directories followed by the
            // system ones. make is invoked with a null receiver, so it must be a static method.
            List<File> all = new java.util.ArrayList<>(dirs);
            Field systemDirs = findField(pathList.getClass(), "systemNativeLibraryDirectories");
            all.addAll((List<File>) systemDirs.get(pathList));
            elementsField.set(pathList, make.invoke(null, all));
        } catch (Throwable e) {
            Log.e(TAG, "addNativeDir:" + dirPath, e);
        }
    }

    /**
     * Walks up from cls because the field may be declared on a superclass of the runtime class.
     * Throws once the walk passes Object.
     */
    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        Class<?> c = cls;
        while (c != null) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
