/*
 * Loads card name records once from credit_card_names.csv into a shared, unmodifiable list and
 * looks records up by id with a linear scan. findByIdInCache goes through findAllInCache, so the
 * first lookup of any kind triggers the load.
 */
package com.fennodex.po.shared.factory;

import com.fennodex.po.shared.CreditCardName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Card name records, read once from the classpath resource credit_card_names.csv: a header line
 * card_name_id,credit_card_type,credit_card_name, then one record a line. The name is the rest of
 * the line.
 */
public class CreditCardNameFactory
{
  /**
   * Stays null until a load succeeds; if loading throws, it remains null and the next call tries
   * again.
   */
  private static List _Cache = null;

  /**
   * Synchronized so concurrent first calls build the list only once.
   */
  public static synchronized List findAllInCache()
  {
    if ( _Cache == null )
    {
      List aList = new ArrayList();
      InputStream aStream = CreditCardNameFactory.class.getResourceAsStream("/credit_card_names.csv");
      if ( aStream == null )
        throw new IllegalStateException("credit_card_names.csv is not on the classpath");
      try ( BufferedReader aReader = new BufferedReader(new InputStreamReader(aStream, StandardCharsets.UTF_8)) )
      {
        String aLine = aReader.readLine();
        while( (aLine = aReader.readLine()) != null )
        {
          if ( aLine.trim().length() == 0 )
            continue;
          // The limit of 3 keeps commas in the name: "12,2,MasterCard, Worldwide" splits into
          // "12", "2" and "MasterCard, Worldwide". A line with fewer than three fields throws
          // ArrayIndexOutOfBoundsException.
          String[] aFields = aLine.split(",", 3);
          aList.add( new CreditCardName( Integer.parseInt(aFields[0].trim()), Integer.parseInt(aFields[1].trim()), aFields[2].trim() ) );
        }
      }
      catch ( IOException aException )
      {
        throw new IllegalStateException("cannot read credit_card_names.csv", aException);
      }
      // Wrapped as unmodifiable so callers cannot change the shared list.
      _Cache = Collections.unmodifiableList(aList);
    }
    return _Cache;
  }

  /**
   * Returns null when no cached record has this id.
   */
  public static CreditCardName findByIdInCache(int aCreditCardNameId)
  {
    Iterator aList_it = findAllInCache().iterator();
    while( aList_it.hasNext() )
    {
      CreditCardName aCCName = (CreditCardName) aList_it.next();
      // With duplicate ids, the first record in file order wins.
      if ( aCCName.getCardCardId() == aCreditCardNameId )
        return aCCName;
    }
    return null;
  }
}
