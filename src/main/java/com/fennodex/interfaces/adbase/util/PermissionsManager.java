/*
 * Decides whether the user fixed at construction holds a function in an application by scanning
 * user_permissions.csv for a row matching all three ids. The resource is read again on every call,
 * with nothing cached. A missing resource or a read failure becomes an IllegalStateException.
 */
package com.fennodex.interfaces.adbase.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The permission functions one user holds in each application, read from the classpath resource
 * user_permissions.csv: a header line user_id,application_id,function_id, then one grant a line.
 */
public class PermissionsManager
{
  private int _UserId;

  public PermissionsManager(int aUserId)
  {
    _UserId = aUserId;
  }

  public boolean isFunctionPermitted(int aApplicationId, int aFunctionId)
  {
    InputStream aStream = PermissionsManager.class.getResourceAsStream("/user_permissions.csv");
    if ( aStream == null )
      throw new IllegalStateException("user_permissions.csv is not on the classpath");
    try ( BufferedReader aReader = new BufferedReader(new InputStreamReader(aStream, StandardCharsets.UTF_8)) )
    {
      // Reads and discards the header line; an empty file makes this null and the loop then ends
      // at once.
      String aLine = aReader.readLine();
      while( (aLine = aReader.readLine()) != null )
      {
        String[] aFields = aLine.split(",");
        // Rows without exactly three fields are skipped, but a non-numeric id throws
        // NumberFormatException, which is not caught.
        if ( aFields.length == 3 && Integer.parseInt(aFields[0].trim()) == _UserId &&
             Integer.parseInt(aFields[1].trim()) == aApplicationId &&
             Integer.parseInt(aFields[2].trim()) == aFunctionId )
          return true;
      }
    }
    catch ( IOException aException )
    {
      throw new IllegalStateException("cannot read user_permissions.csv", aException);
    }
    // Reached when no row matches, including a file with only a header.
    return false;
  }
}
