/*
 * Reads a raw resource into a string line by line, appending '\n' after every line, so line
 * endings come out as '\n', including after the last line.
 */
package app.camera;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {
  public static String readRawResource(Context context, int resId) {

    final StringBuilder body = new StringBuilder();
    try {
      final InputStream inputStream = context.getResources().openRawResource(resId);
      final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
      String nextLine;
      while ((nextLine = bufferedReader.readLine()) != null) {
        body.append(nextLine);
        body.append('\n');
      }
    } catch (IOException e) {
      // Missing resources and read failures are rethrown unchecked, with the resource id in the
      // message.
      throw new RuntimeException("Could not open resource: " + resId, e);
    } 
    catch (Resources.NotFoundException nfe) {
      throw new RuntimeException("Resource not found: " + resId, nfe);
    }
    return body.toString();
  }
}
