/*
 * Checks that the full number is shown only to a user holding a grant for the given application,
 * and that it is masked otherwise or when masking is forced.
 */
package com.fennodex.BusinessLogic.CreditCard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs against the test copy of user_permissions.csv: user 7 holds application 1 function 45,
 * user 8 application 2 function 28 and application 16 function 13.
 */
public class MaskNumberBasedOnPermissionsTest
{
  private static final String VISA = "4111111111111111";
  private static final String MASKED = "XXXXXXXXXXXX1111";

  /**
   * Builds a new validator on every call, so the cases stay independent.
   */
  private String mask(String aCardNumber, boolean aIncludeCardType, boolean aAlwaysMaskNumber, int aApplicationId, int aUserId)
  {
    return new CreditCardValidator().maskNumberBasedOnPermissions(aCardNumber, aIncludeCardType, aAlwaysMaskNumber, aApplicationId, aUserId);
  }

  @Test
  public void grantedUserSeesNumberInThatApplicationOnly()
  {
    assertEquals(VISA, mask(VISA, false, false, 1, 7));
    assertEquals(MASKED, mask(VISA, false, false, 2, 7));
    // User 8's grants for applications 2 and 16 name different functions, yet both unmask, so the
    // function checked depends on the application.
    assertEquals(VISA, mask(VISA, false, false, 2, 8));
    assertEquals(VISA, mask(VISA, false, false, 16, 8));
  }

  @Test
  public void masksWithoutGrantForUnknownApplicationAndWhenAlwaysAsked()
  {
    assertEquals(MASKED, mask(VISA, false, false, 1, 9));
    assertEquals(MASKED, mask(VISA, false, false, 3, 7));
    // Forcing masking overrides user 7's valid grant.
    assertEquals(MASKED, mask(VISA, false, true, 1, 7));
  }

  @Test
  public void appendsCardNameOnlyWhenAskedAndValid()
  {
    assertEquals(VISA + " - Visa", mask(VISA, true, false, 1, 7));
    // This number fails validation, so no name is appended even though it was asked for.
    assertEquals("4111111111111112", mask("4111111111111112", true, false, 1, 7));
  }
}
