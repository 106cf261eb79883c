/*
 * Validates one card number from the command line and prints what the validator reports: its name,
 * type and name id, the card type looked up by that name id, a masked copy, and the result of
 * permission-based masking. There is no argument check: fewer than three arguments, or a
 * non-numeric second or third one, ends in an exception.
 */
import com.fennodex.BusinessLogic.CreditCard.CreditCardValidator;

/**
 * Validates and masks one card number. Arguments: NUMBER APPLICATION_ID USER_ID.
 */
public class MaskCard
{
  public static void main(String[] aArgs)
  {
    String aNumber = aArgs[0];
    CreditCardValidator aValidator = new CreditCardValidator();
    // Java evaluates this concatenation left to right, so the getters are called only after
    // isValidCardNumber has run on this instance.
    System.out.println("valid: " + aValidator.isValidCardNumber(aNumber) + ", name: " + aValidator.getCardName()
                       + ", type: " + aValidator.getCardType() + ", name id: " + aValidator.getCardNameId());
    System.out.println("type of name id: " + CreditCardValidator.getCardType(aValidator.getCardNameId()));
    System.out.println("masked: " + aValidator.makeMaskedNumber(aNumber, true));
    System.out.println("by permission: " + aValidator.maskNumberBasedOnPermissions(aNumber, true, false,
                       Integer.parseInt(aArgs[1]), Integer.parseInt(aArgs[2])));
  }
}
