/*
 * Shows the user the reason a ValidationCode gives for rejecting a chosen database file.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

import com.fendador.driver.update_database.ValidationCode;

public interface IValidationShower
{

   void showValidationMessage(ValidationCode validation);

}
