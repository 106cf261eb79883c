/*
 * Checks that the validator recognises card numbers, reports name, type and name id, resolves a
 * name id to its card type, and masks numbers. Each case uses a fresh validator, so no state
 * carries over between numbers.
 */
package com.fennodex.BusinessLogic.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Runs against the test copy of credit_card_names.csv: Visa with id 11, type 2 renamed with id 12,
 * and id 13 of type 8, which has no built-in entry and is skipped.
 */
public class CreditCardValidatorTest
{
  /**
   * Validates first, then reads the getters from the same instance.
   */
  private void assertCard(String aCardNumber, String aCardName, int aCardType, int aCardNameId)
  {
    CreditCardValidator aValidator = new CreditCardValidator();
    assertTrue(aCardNumber, aValidator.isValidCardNumber(aCardNumber));
    assertEquals(aCardName, aValidator.getCardName());
    assertEquals(aCardType, aValidator.getCardType());
    assertEquals(aCardNameId, aValidator.getCardNameId());
  }

  @Test
  public void validatesByLuhnThenPrefixAndLength()
  {
    assertCard("4111111111111111", "Visa", 1, 11);
    // No cached record names type 3, so the name id stays 0.
    assertCard("378282246310005", "American Express", 3, 0);
    assertCard("30569309025904", "Diners Club", 5, 0);
    assertCard("3530111333300000", "JCB", 6, 0);
    CreditCardValidator aValidator = new CreditCardValidator();
    // Only the last digit differs from the valid Visa number above.
    assertFalse(aValidator.isValidCardNumber("4111111111111112"));
    assertFalse(aValidator.isValidCardNumber("79927398713"));
    assertFalse(aValidator.isValidCardNumber(""));
  }

  @Test
  public void cachedRecordRenamesItsTypeAndSetsTheId()
  {
    // The record's name replaces the type's name, and its id becomes the name id.
    assertCard("5555555555554444", "MasterCard, Worldwide", 2, 12);
  }

  @Test
  public void cardTypeOfNameRecord()
  {
    // The argument is a name id: record 12 has type 2, while 2 matches no record, so it gives 0.
    assertEquals(2, CreditCardValidator.getCardType(12));
    assertEquals(0, CreditCardValidator.getCardType(2));
  }

  @Test
  public void makeMaskedNumberKeepsLastFourDigits()
  {
    CreditCardValidator aValidator = new CreditCardValidator();
    // Every digit but the last four becomes X; passing true appends " - " and the card name.
    assertEquals("XXXXXXXXXXXX1111 - Visa", aValidator.makeMaskedNumber("4111111111111111", true));
    assertEquals("XXXXXXXXXXXX1111", aValidator.makeMaskedNumber("4111111111111111", false));
    // Spaces are kept in place and only digits are masked, so the appended name needs no space
    // handling here.
    assertEquals("XXXX XXXX XXXX 1111", aValidator.makeMaskedNumber("4111 1111 1111 1111", true));
  }
}
