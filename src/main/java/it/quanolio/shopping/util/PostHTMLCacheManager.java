/*
 * Caches each post's HTML as a file under the app cache directory, named by post id, and reads it
 * back. saveHtmlForPost passes the bytes to cacheHTML, which trims the posts folder if the new
 * bytes would push it past MAX_SIZE, then writes the file. getHtmlForPost reads the same path back
 * and returns null when no file exists. Both sides build the path with getFileName.
 */
package it.quanolio.shopping.util;

import android.content.Context;

import androidx.annotation.NonNull;

import it.quanolio.androidsdk.models.Post;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PostHTMLCacheManager {

  /**
   * Byte limit for the posts folder, checked against its current contents plus the incoming file.
   */
  private static final long MAX_SIZE = 25242880L;

  private PostHTMLCacheManager() {
  }

  private static void cacheHTML(Context context, byte[] data, String key) throws IOException {
    File dir = context.getCacheDir();
    File postsDir = new File(dir, "/posts/");
    if (!postsDir.exists()) {
      postsDir.mkdirs();
    }
    long size = getDirSize(postsDir) + data.length;
    if (size > MAX_SIZE) {
      // Example: if the folder holds MAX_SIZE - 10 bytes and 50 new bytes arrive, size is MAX_SIZE
      // + 40, so at least 40 bytes of files are deleted first.
      cleanDir(postsDir, (size - MAX_SIZE));
    }
    // The key already carries the posts/ prefix, so the file lands inside postsDir.
    File file = new File(dir, key);
    FileOutputStream fos = new FileOutputStream(file);
    try {
      fos.write(data);
    } finally {
      fos.flush();
      fos.close();
    }
  }

  private static void cleanDir(File dir, long bytes) {
    long bytesDeleted = 0;
    List<File> files = Arrays.asList(dir.listFiles());
    // Files are deleted in pathname order, not by age, until the bytes freed reach the target; the
    // last file deleted can overshoot it.
    Collections.sort(files, File::compareTo);

    for (File file : files) {
      bytesDeleted += file.length();
      file.delete();

      if (bytesDeleted >= bytes) {
        break;
      }
    }
  }

  private static long getDirSize(File dir) {
    File[] files = dir.listFiles();
    long size = 0;
    for (File file : files) {
      if (file.isFile()) {
        size += file.length();
      }
    }
    return size;
  }

  @NonNull
  private static String getFileName(Post post) {
    return "posts/" + post.getId() + ".html";
  }

  public static String getHtmlForPost(Context context, Post post) throws IOException {
    byte[] result = retrieveData(context, getFileName(post));
    if (result == null) {
      return null;
    }
    // Decoded with the platform default charset, matching getBytes() in saveHtmlForPost.
    return new String(result);
  }

  private static byte[] retrieveData(Context context, String key) throws IOException {
    File dir = context.getCacheDir();
    File file = new File(dir, key);
    if (!file.exists()) {
      return null;
    }
    byte[] array = new byte[(int) file.length()];
    try (FileInputStream fis = new FileInputStream(file)) {
      fis.read(array);
    }
    return array;
  }

  public static void saveHtmlForPost(Context context, Post post) throws IOException {
    cacheHTML(context, post.getContent().getHtml().getBytes(), getFileName(post));
  }

}
