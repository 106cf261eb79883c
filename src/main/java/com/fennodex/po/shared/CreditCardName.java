package com.fennodex.po.shared;

/**
 * One card name record: its id, the card type it names and the name shown for that type.
 */
public class CreditCardName
{
  private int _CardCardId;
  private int _CreditCardType;
  private String _CreditCardName_a;

  public CreditCardName(int aCardCardId, int aCreditCardType, String aCreditCardName_a)
  {
    _CardCardId = aCardCardId;
    _CreditCardType = aCreditCardType;
    _CreditCardName_a = aCreditCardName_a;
  }

  public int getCardCardId(){ return _CardCardId; }
  public int getCreditCardType(){ return _CreditCardType; }
  public String getCreditCardName_a(){ return _CreditCardName_a; }
}
