/*
 * Checks user, login, field, variety and field-season input and reports the first rule that fails
 * as a ValidationReturn, with the message taken from a MessageMethods string. Every method writes
 * into the one validationReturn object held by this instance and returns that same object. A later
 * call on the same ValidationMethods therefore overwrites the result of an earlier one, so read
 * the valid flag and message before validating again. validateUser and validateLogin both run
 * validateEmail as one of their steps.
 */
package com.calbelio.agroclimatepro.util;

import android.content.Context;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.model.Variety;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationMethods {

    Context mContext;
    MessageMethods messageMethods;

    /**
     * Shared result object. On success, setValid(true) leaves the message from an earlier step in
     * place, so a valid user still carries typeValidEmail. Read the message only when getValid()
     * is false.
     */
    ValidationReturn validationReturn = new ValidationReturn();


    public ValidationMethods(Context c) {

        mContext = c;
        messageMethods = new MessageMethods(mContext);
    }

    /**
     * Checks run in a fixed order and the first failure sets the message: name, last name, email
     * present, email pattern, password present, password of at least 4 characters, then equality
     * with retypedPassword. For example, a valid email with password "abc" fails with
     * typeValidPassword before the retyped value is looked at. user must not be null, and a null
     * retypedPassword fails the equality check.
     */
    public ValidationReturn validateUser(User user, String retypedPassword) {

        // validate user name
        if (user.getName() != null && !user.getName().isEmpty()) {

            // validate if lastname is not empty
            if (user.getLastname() != null && !user.getLastname().isEmpty()) {

                // validate email
                if (user.getEmail() != null && !user.getEmail().isEmpty()) {

                    // validate email address pattern
                    validationReturn = validateEmail(user.getEmail());
                    // validateEmail returns this same shared object, so a bad address comes back
                    // with its typeValidEmail message unchanged.
                    if (!validationReturn.getValid()) {

                        return validationReturn;
                    }

                    // validate password
                    if (user.getPassword() != null) {

                        // validate password length
                        if (user.getPassword().length() >= 4) {

                            // validate if password matches the confirmation password
                            if (user.getPassword().equals(retypedPassword)) {
                                validationReturn.setValid(true);
                            } else {
                                validationReturn.setValid(false);
                                validationReturn.setMessage(messageMethods.passwordDoesntMatch);
                            }
                        } else {
                            validationReturn.setValid(false);
                            validationReturn.setMessage(messageMethods.typeValidPassword);
                        }
                    } else {
                        validationReturn.setValid(false);
                        validationReturn.setMessage(messageMethods.typePassword);
                    }


                } else {
                    validationReturn.setValid(false);
                    validationReturn.setMessage(messageMethods.typeEmail);
                }
            } else {
                validationReturn.setValid(false);
                validationReturn.setMessage(messageMethods.typeLastname);
            }
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.typeName);
        }

        return validationReturn;
    }

    /**
     * Login needs only a well-formed email and a non-empty password. There is no length or
     * confirmation check here, and an empty password fails with typePassword.
     */
    public ValidationReturn validateLogin(User user) {

        // validate email
        if (user.getEmail() != null && !user.getEmail().isEmpty()) {

            // validate email address pattern
            validationReturn = validateEmail(user.getEmail());
            if (!validationReturn.getValid()) {

                return validationReturn;
            }

            // validate password
            if (user.getPassword() != null && !user.getPassword().isEmpty()) {
                validationReturn.setValid(true);
            } else {
                validationReturn.setValid(false);
                validationReturn.setMessage(messageMethods.typePassword);
            }
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.typeEmail);
        }

        return validationReturn;
    }

    public ValidationReturn validateField(Field field) {

        // validate field name
        if (field.getName() != null && !field.getName().isEmpty()) {
            validationReturn.setValid(true);
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.typeFieldName);
        }

        return validationReturn;
    }

    public ValidationReturn validateVariety(Variety variety) {

        // validate variety name
        if (variety.getName() != null && !variety.getName().isEmpty()) {
            validationReturn.setValid(true);
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.typeVarietyName);
        }

        return validationReturn;
    }

    /**
     * Same rule as validateVariety, but the failure message asks the user to pick a variety
     * instead of typing a name.
     */
    public ValidationReturn validateVarietySelect(Variety variety) {


        // validate variety name
        if (variety.getName() != null && !variety.getName().isEmpty()) {
            validationReturn.setValid(true);
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.selectVariety);
        }

        return validationReturn;
    }

    /**
     * Commodity is checked first, so when both are null the message is selectCommodity. Only
     * presence is tested, not the contents of either object.
     */
    public ValidationReturn validateFieldSeason(FieldSeason fieldSeason) {

        // validate commodity and variety
        if (fieldSeason.getCommodity() != null) {
            if (fieldSeason.getVariety() != null) {
                validationReturn.setValid(true);
            } else {
                validationReturn.setValid(false);
                validationReturn.setMessage(messageMethods.selectVariety);
            }

        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(messageMethods.selectCommodity);
        }

        return validationReturn;
    }

    public ValidationReturn validateEmail(String email) {

        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        validationReturn.setValid(m.matches());
        validationReturn.setMessage(messageMethods.typeValidEmail);

        return validationReturn;
    }
}
