/*
 * Holds localized user messages, read once from resources at construction, and shows alert dialogs
 * through two static helpers. All instances share one static Context. Each constructor call and
 * each showMessageInput call replaces it, and showMessage reads its title and button text from it,
 * so one of those must run before showMessage. showMessageInput builds an email prompt whose send
 * button checks the address. It then hands the address to SetPasswordChangeRequest or reports the
 * problem through showMessage, using texts from a MessageMethods instance it creates.
 */
package com.calbelio.agroclimatepro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.set.SetPasswordChangeRequest;

public class MessageMethods {

	/**
	 * Localized texts, filled in by the constructor from the Context's resources; the setters can
	 * replace them on a single instance.
	 */
	String connectionError;
	String emailPasswordWrong;
	String typeValidEmail;
	String typeValidPassword;
	String emailWilBeSent;
	String emailWasSent;
	String emailDoesntMatch;
	String passwordDoesntMatch;
	String typeEmail;
	String typeName;
	String typeLastname;
	String typePassword;
	String areYouSureDeleteField;
	String typeFieldName;
	String typeVarietyName;
	String selectVariety;
	String selectCommodity;
	String typeSeasonName;
	
	/**
	 * Static and shared by every instance and by both static helpers; the most recent assignment
	 * wins.
	 */
	static Context mContext;
	/**
	 * Assigns the shared static Context before reading resources, so constructing any instance
	 * also changes what showMessage and showMessageInput's listeners use.
	 */
	public MessageMethods(Context context) {
		mContext = context;
		connectionError = mContext.getResources().getString(R.string.connection_error_message);
		emailPasswordWrong = mContext.getResources().getString(R.string.email_password_wrong);
		typeValidEmail = mContext.getResources().getString(R.string.type_valid_email);
		typeValidPassword = mContext.getResources().getString(R.string.type_valid_password);
		emailWilBeSent = mContext.getResources().getString(R.string.email_will_be_sent);
		emailWasSent = mContext.getResources().getString(R.string.email_was_sent);
		emailDoesntMatch = mContext.getResources().getString(R.string.email_doesnt_match);
		passwordDoesntMatch = mContext.getResources().getString(R.string.password_doesnt_match);
		typeEmail = mContext.getResources().getString(R.string.type_email);
		typeName = mContext.getResources().getString(R.string.type_name_message);
		typeLastname = mContext.getResources().getString(R.string.type_lastname);
		typePassword = mContext.getResources().getString(R.string.type_password);
		areYouSureDeleteField = mContext.getResources().getString(R.string.are_you_sure_delete_field);
		typeFieldName = mContext.getResources().getString(R.string.type_field_name);
		typeVarietyName = mContext.getResources().getString(R.string.type_variety_name);
		selectVariety = mContext.getResources().getString(R.string.select_variety_message);
		selectCommodity = mContext.getResources().getString(R.string.select_commodity_message);
		typeSeasonName = mContext.getResources().getString(R.string.type_season_name);
	}
	
	
	/**
	 * The dialog is built on the passed context, but the warning title and OK label come from the
	 * static mContext, which is null until a constructor or showMessageInput has set it.
	 */
	public static void showMessage(Context context, String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);//in this case, the function is called from an static context and not the object itself
		alert.setIcon(R.mipmap.ic_launcher);
		alert.setTitle(mContext.getResources().getString(R.string.warning));
		alert.setMessage(message);
		
		alert.setCancelable(true);
		// OK only cancels the dialog; setCancelable(true) also lets the user dismiss it with back
		// or an outside touch.
		alert.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
	            }
	    });
		alert.show();
	}
	
	/**
	 * Replaces the shared static Context with the given one before anything else, so later
	 * showMessage calls read their texts from it.
	 */
	public static void showMessageInput(Context context, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		mContext = context;
		alert.setMessage(mContext.getResources().getString(R.string.email_will_be_sent));
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(mContext);
		input.setHint(mContext.getResources().getString(R.string.type_email));
		input.setGravity(Gravity.CENTER);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setLines(1);//only one line can be seen at a time
		input.requestFocus();
		alert.setView(input);
		
		// Created after mContext is reassigned, so its texts come from this context; the button
		// listener reads its error messages from it.
		final MessageMethods messageMethods = new MessageMethods(mContext);
		
		alert.setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		 // Default button clicked
			String email = input.getText().toString();
			if (email.length()>0) {
				if (email.contains("@") && email.contains(".") && !email.contains(" ")) {
					SetPasswordChangeRequest set = new SetPasswordChangeRequest();
				 	set.set(mContext,email);
				}
				else{
					showMessage(mContext,messageMethods.getTypeValidEmail());
				}
			}
			else{
				showMessage(mContext, messageMethods.getTypeEmail());
			}
		}
		});

		// Cancel does nothing beyond the dialog's own dismissal.
		alert.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		// Cancel button clicked
		}
		});
		alert.show();                                                                                                                                              
	}
	
	/**
	 * Plain accessors for the localized texts loaded in the constructor; each setter changes the
	 * value only on that instance.
	 */
	public String getConnectionError() {
		return connectionError;
	}


	public void setConnectionError(String connectionError) {
		this.connectionError = connectionError;
	}


	public String getEmailPasswordWrong() {
		return emailPasswordWrong;
	}


	public void setEmailPasswordWrong(String emailPasswordWrong) {
		this.emailPasswordWrong = emailPasswordWrong;
	}


	public String getTypeValidEmail() {
		return typeValidEmail;
	}


	public void setTypeValidEmail(String typeValidEmail) {
		this.typeValidEmail = typeValidEmail;
	}


	public String getTypeValidPassword() {
		return typeValidPassword;
	}


	public void setTypeValidPassword(String typeValidPassword) {
		this.typeValidPassword = typeValidPassword;
	}


	public String getEmailWilBeSent() {
		return emailWilBeSent;
	}


	public void setEmailWilBeSent(String emailWilBeSent) {
		this.emailWilBeSent = emailWilBeSent;
	}


	public String getEmailWasSent() {
		return emailWasSent;
	}


	public void setEmailWasSent(String emailWasSent) {
		this.emailWasSent = emailWasSent;
	}


	public String getEmailDoesntMatch() {
		return emailDoesntMatch;
	}


	public void setEmailDoesntMatch(String emailDoesntMatch) {
		this.emailDoesntMatch = emailDoesntMatch;
	}


	public String getPasswordDoesntMatch() {
		return passwordDoesntMatch;
	}


	public void setPasswordDoesntMatch(String passwordDoesntMatch) {
		this.passwordDoesntMatch = passwordDoesntMatch;
	}


	public String getTypeEmail() {
		return typeEmail;
	}


	public void setTypeEmail(String typeEmail) {
		this.typeEmail = typeEmail;
	}


	public String getTypeName() {
		return typeName;
	}


	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	public String getTypeLastname() {
		return typeLastname;
	}


	public void setTypeLastname(String typeLastname) {
		this.typeLastname = typeLastname;
	}


	public String getTypePassword() {
		return typePassword;
	}


	public void setTypePassword(String typePassword) {
		this.typePassword = typePassword;
	}


	public String getAreYouSureDeleteField() {
		return areYouSureDeleteField;
	}


	public void setAreYouSureDeleteField(String areYouSureDeleteField) {
		this.areYouSureDeleteField = areYouSureDeleteField;
	}


	public String getTypeFieldName() {
		return typeFieldName;
	}


	public void setTypeFieldName(String typeFieldName) {
		this.typeFieldName = typeFieldName;
	}


	public String getTypeVarietyName() {
		return typeVarietyName;
	}


	public void setTypeVarietyName(String typeVarietyName) {
		this.typeVarietyName = typeVarietyName;
	}


	public String getSelectVariety() {
		return selectVariety;
	}


	public void setSelectVariety(String selectVariety) {
		this.selectVariety = selectVariety;
	}


	public String getTypeSeasonName() {
		return typeSeasonName;
	}


	public void setTypeSeasonName(String typeSeasonName) {
		this.typeSeasonName = typeSeasonName;
	}


	public String getSelectCommodity() {
		return selectCommodity;
	}


	public void setSelectCommodity(String selectCommodity) {
		this.selectCommodity = selectCommodity;
	}
	
	
	
}
