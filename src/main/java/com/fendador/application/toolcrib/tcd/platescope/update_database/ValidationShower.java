/*
 * Turns a ValidationCode into an information popup with a fixed title, a fixed first line and a
 * code-specific reason below it.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

import com.fendador.application.toolcrib.tcd.platescope.IShower;
import com.fendador.driver.update_database.ValidationCode;

public class ValidationShower implements IValidationShower
{
   private final IShower m_shower;

   public ValidationShower(IShower shower)
   {
      m_shower = shower;
   }

   public void showValidationMessage(ValidationCode validation)
   {
      // Only the second line of the message varies with the code.
      m_shower.popupInformationMessageBox(
         new StringBuffer().append("The selected file is not a valid Database file.\n").append(getValidationMessage(validation)).toString(),
         "Invalid database file");
   }

   /**
    * BadFormat and WrongFile get fixed sentences; every other code, Valid included, falls through
    * to a generic message naming the code through toString.
    */
   private String getValidationMessage(ValidationCode validation)
   {
      if (validation == ValidationCode.BadFormat)
         return "The database format does not match the format expected by the device";
      if (validation == ValidationCode.WrongFile)
         return "The XML file selected is not a database update file";

      return new StringBuffer().append(
            "An unrecognized validation failure has occurred: ").append(
            validation.toString()).toString();
   }
}
