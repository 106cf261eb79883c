/*
 * Checks card numbers with the Luhn checksum, then matches them against a shared table of prefix
 * and length rules to find a card type, whose display name and id come from a second shared table.
 * Both static tables are filled once, by the first constructor call, and every later instance
 * reads them. A successful isValidCardNumber stores the matched name, id and type on the instance
 * for the getters. The masking methods hide all but the last four digits and can append the card
 * name found by that same check.
 */
package com.fennodex.BusinessLogic.CreditCard;

import com.fennodex.interfaces.adbase.util.PermissionsManager;
import com.fennodex.po.shared.CreditCardName;
import com.fennodex.po.shared.factory.CreditCardNameFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreditCardValidator
{
  /**
   * One rule: a number that starts with the prefix and has exactly this many characters is of the
   * given type. This is an inner class, so it is only built from instance methods such as the
   * setup below.
   */
  public class CardVerificationEntry
  {
    private String _CardPrefix;
    private int _CardLength;
    private int _CardType;
    public CardVerificationEntry(String aCardPrefix, int aCardLength, int aCardType)
    {
      _CardPrefix = aCardPrefix;
      _CardLength = aCardLength;
      _CardType = aCardType;
    }
    public String getCardPrefix(){ return _CardPrefix; }
    public void setCardPrefix(String aCardPrefix){ _CardPrefix = aCardPrefix; }
    public int getCardLength(){ return _CardLength; }
    public void setCardLength(int aCardLength){ _CardLength = aCardLength; }
    public int getCardType(){ return _CardType; }
    public void setCardType(int aCardType){ _CardType = aCardType; }
  }

  /**
   * Display name and name id for one card type; the id stays 0 unless a cached name record sets
   * it.
   */
  public class CardNameEntry
  {
    private String _CardName;
    private int _CardType;
    private int _CardNameId;

    public CardNameEntry(String aCardName, int aCardType, int aCardNameId)
    {
      _CardName = aCardName;
      _CardType = aCardType;
      _CardNameId = aCardNameId;
    }

    public String getCardName(){ return _CardName; }
    public void setCardName(String aCardName){ _CardName = aCardName; }
    public int getCardType(){ return _CardType; }
    public void setCardType(int aCardType){ _CardType = aCardType; }
    public int getCardNameId(){ return _CardNameId; }
    public void setCardNameId(int aCardNameId){ _CardNameId = aCardNameId; }
  }

  /**
   * Shared by all instances and scanned in insertion order, so the first entry that matches wins.
   */
  private static List _CardVerificationList = Collections.synchronizedList(new ArrayList());
  /**
   * Maps an Integer card type to its CardNameEntry.
   */
  private static Map _CardType2NameMap = Collections.synchronizedMap(new TreeMap());
  /**
   * These fields are set only when checkPrefixAndLength matches. A failed check leaves the values
   * from the last successful one in place.
   */
  private String _CardName = "";
  private String _CardNumber = "";
  private int _CardType = 0;
  private boolean _ValidFlag = false;
  private int _CardNameId = 0;
  private int _ApplicationId = -1;
  /**
   * 16 equals the longest length in the verification table.
   */
  public static int MAX_CREDIT_CARD_LEN = 16;
  /**
   * Runs only while the list is empty, so rules are added once per process; the constructor calls
   * it while holding the list's lock.
   */
  private void setupCardVerificationList()
  {
    if ( _CardVerificationList.size() == 0 )
    {
      _CardVerificationList.add( new CardVerificationEntry( "51", 16, 2 ) );
      _CardVerificationList.add( new CardVerificationEntry( "52", 16, 2 ) );
      _CardVerificationList.add( new CardVerificationEntry( "53", 16, 2 ) );
      _CardVerificationList.add( new CardVerificationEntry( "54", 16, 2 ) );
      _CardVerificationList.add( new CardVerificationEntry( "55", 16, 2 ) );
      _CardVerificationList.add( new CardVerificationEntry( "4", 13, 1 ) );
      _CardVerificationList.add( new CardVerificationEntry( "4", 16, 1 ) );
      _CardVerificationList.add( new CardVerificationEntry( "34", 15, 3 ) );
      _CardVerificationList.add( new CardVerificationEntry( "37", 15, 3 ) );
      _CardVerificationList.add( new CardVerificationEntry( "300", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "301", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "302", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "303", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "304", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "305", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "36", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "38", 14, 5 ) );
      _CardVerificationList.add( new CardVerificationEntry( "6011", 16, 4 ) );
      _CardVerificationList.add( new CardVerificationEntry( "2014", 15, 7 ) );
      _CardVerificationList.add( new CardVerificationEntry( "2149", 15, 7 ) );
      _CardVerificationList.add( new CardVerificationEntry( "3", 16, 6 ) );
      _CardVerificationList.add( new CardVerificationEntry( "2131", 15, 6 ) );
      _CardVerificationList.add( new CardVerificationEntry( "1800", 15, 6 ) );
    }
  }
  /**
   * Built-in names start with id 0. The map is filled only when empty, so cache records read later
   * are not picked up.
   */
  private void setupCardType2NameMap()
  {
    if ( _CardType2NameMap.size() == 0 )
    {
      _CardType2NameMap.put(new Integer(2), new CardNameEntry("Master Card",2,0 ));
      _CardType2NameMap.put(new Integer(1), new CardNameEntry("Visa",1,0 ));
      _CardType2NameMap.put(new Integer(3), new CardNameEntry("American Express",3,0 ));
      _CardType2NameMap.put(new Integer(5), new CardNameEntry("Diners Club",5,0 ));
      _CardType2NameMap.put(new Integer(4), new CardNameEntry("Discover",4,0 ));
      _CardType2NameMap.put(new Integer(7), new CardNameEntry("En Route",7,0 ));
      _CardType2NameMap.put(new Integer(6), new CardNameEntry("JCB",6,0 ));
      // Cached name records replace the built-in name and set the id for the entry of their card
      // type. Records of a type that has no built-in entry are skipped.
      List aNameList = CreditCardNameFactory.findAllInCache();
      Iterator aList_it = aNameList.iterator();
      while( aList_it.hasNext() )
      {
        CreditCardName aCCName = (CreditCardName) aList_it.next();
        CardNameEntry aNameEntry = (CardNameEntry)_CardType2NameMap.get( new Integer(aCCName.getCreditCardType()));
        if ( aNameEntry == null )
          continue;
        aNameEntry.setCardNameId( aCCName.getCardCardId() );
        aNameEntry.setCardName( aCCName.getCreditCardName_a() );
      }
    }
  }
  public CreditCardValidator()
  {
    // One lock for both fills, so that validators built at once on other threads neither fill the
    // shared tables twice nor read them half filled.
    synchronized ( _CardVerificationList )
    {
      setupCardVerificationList();
      setupCardType2NameMap();
    }
    _CardName = "";
    _CardNumber = "";
    _ValidFlag = false;
    _ApplicationId = 0;
  }
  public int getCardNameId(){ return _CardNameId; }
  public String getCardName(){ return _CardName; }
  public int getCardType(){ return _CardType; }
  /**
   * Luhn check from the rightmost character, doubling every second one. For "4111111111111111" the
   * eight undoubled ones give 8, the seven doubled ones give 14 and the leading 4 doubled gives 8,
   * so the sum is 30 and the check passes; prefix "4" at length 16 then gives type 1, Visa. A null
   * argument throws; an empty string sums to 0 but matches no rule, so it returns false.
   */
  public boolean isValidCardNumber(String aCardNumber)
  {
    _ValidFlag = false;
    int aCurrentIdx = aCardNumber.length() - 1;
    int aCheckSum = 0;
    int aDigit;
    boolean aDoubleFlag = false;
    while( aCurrentIdx >= 0 )
    {
      char aCurrentChar = aCardNumber.charAt(aCurrentIdx);
      // Characters are not checked to be digits; each adds its code minus '0'.
      aDigit = aCurrentChar - '0';
      if( aDoubleFlag )
      {
        aDigit *= 2;
        // A doubled digit of 10 or more is replaced by its digit sum, e.g. 7 doubled is 14, and 14
        // - 9 gives 5.
        if( aDigit >= 10 )
          aDigit -= 9;
      }
      aCheckSum += aDigit;
      aDoubleFlag = !aDoubleFlag;
      aCurrentIdx--;
    }

    // Only a multiple of 10 passes, and only then are the prefix and length looked up.
    if ( (aCheckSum % 10) == 0 )
      _ValidFlag = true;
    if ( _ValidFlag )
    {
      _ValidFlag = checkPrefixAndLength(aCardNumber);
    }
    return _ValidFlag;
  }
  /**
   * Returns true for the first rule whose prefix and exact length match and whose type has a name
   * entry. A rule whose type has no name is passed over. For "371449635398431" (15 characters,
   * prefix "37") the result is type 3, American Express.
   */
  private boolean checkPrefixAndLength(String aCardNumber)
  {
    Iterator aList_it = _CardVerificationList.iterator();
    while( aList_it.hasNext() )
    {
      CardVerificationEntry aEntry = (CardVerificationEntry) aList_it.next();
      if ( aCardNumber.startsWith( aEntry.getCardPrefix() ) &&
           (aCardNumber.length() == aEntry.getCardLength() ))
      {
        CardNameEntry aNameEntry = (CardNameEntry)_CardType2NameMap.get( new Integer(aEntry.getCardType()));
        if ( aNameEntry != null )
        {
          _CardName = aNameEntry.getCardName();
          _CardNameId = aNameEntry.getCardNameId();
          _CardType = aNameEntry.getCardType();
          return true;
        }
      }
    }
    return false;
  }
  /**
   * This method returns a masked credit card depending on the permissions of the user.
   *
   * @param aCardNumber
   * @param aIncludeCardType
   * @param aAlwaysMaskNumber
   * @param aApplicationId
   * @param aUserId
   * @return String
   */
  public String maskNumberBasedOnPermissions(String aCardNumber, boolean aIncludeCardType, boolean aAlwaysMaskNumber, int aApplicationId, int aUserId)
  {
    // The number is masked unless aAlwaysMaskNumber is false and the application is 1, 2 or 16 and
    // the user holds that application's function. Any other application id keeps it masked.
    boolean aMaskNumberFlag = true;
    if ( aAlwaysMaskNumber == false )
    {
      PermissionsManager aPermissionMgr = new PermissionsManager(aUserId);
      // each application checks its own permission function for showing card numbers
      switch ( aApplicationId )
      {
        case 1:
          aMaskNumberFlag = !aPermissionMgr.isFunctionPermitted(aApplicationId, 45 );
          break;
        case 2:
          aMaskNumberFlag = !aPermissionMgr.isFunctionPermitted(aApplicationId, 28 );
          break;
       case 16:
         aMaskNumberFlag = !aPermissionMgr.isFunctionPermitted(aApplicationId, 13 );
         break;
      }
    }
    String aMaskedNumber = aCardNumber;
    char[] aMaskedNumberArray = aMaskedNumber.toCharArray();
    if( aMaskNumberFlag )
    {
      int aDigitsEncountered = 0;
      // Walks from the right and counts only digits, so the last four digits stay. Dashes and
      // spaces are kept as they are, e.g. "4111-1111-1111-1111" becomes "XXXX-XXXX-XXXX-1111".
      for (int aIndex = aMaskedNumber.length() - 1; aIndex >= 0; aIndex--)
        if( Character.isDigit(aMaskedNumber.charAt(aIndex)) )
          if (4 < ++aDigitsEncountered)
            aMaskedNumberArray[aIndex] = 'X';

    }
    aMaskedNumber = new String(aMaskedNumberArray);
    // The check runs on the unmasked number even when aIncludeCardType is false, because it is the
    // first operand. On success it overwrites this instance's name, id and type.
    if (isValidCardNumber(aCardNumber) && aIncludeCardType)
    {
      aMaskedNumber = aMaskedNumber + " - " + _CardName;
    }
    return aMaskedNumber;
  }
  /**
   * Always masks: because aAlwaysMaskNumber is true, the permission lookup is skipped and the zero
   * application and user ids are never read.
   */
  public String makeMaskedNumber(String aCardNumber, boolean aIncludeCardType)
  {
    return maskNumberBasedOnPermissions(aCardNumber,aIncludeCardType,true, 0, 0);
  }
  /**
   * Looks up a cached name record by its id and returns that record's card type, or 0 when the
   * cache has no such record.
   */
  public static int getCardType(int aCreditCardNameId)
  {
    CreditCardName aCreditCardName = CreditCardNameFactory.findByIdInCache( aCreditCardNameId );
    if ( aCreditCardName != null )
      return aCreditCardName.getCreditCardType();
    return 0;
  }
}
