/*
 * Describes one drawer-list row in one of two shapes: an entry with an email id, a mail count and
 * a clickable flag, or a header row carrying its own text. Each constructor fills one shape, and
 * text01 and text02 are only set through their setters.
 */
package com.alsalix.android.Model;

public class HomeDrawerMainModel {
	private String emailId;
	private int countofMails;
	private boolean isClickable = false;
	private boolean isHeader = false;
	private String text01;
	private String text02;
	private String headerText;
	
	/**
	 * Leaves isHeader false and headerText null, so this builds a non-header entry.
	 */
	public HomeDrawerMainModel(String Id,int count,boolean canClick)
	{
		emailId=Id;
		countofMails=count;
		isClickable=canClick;
	}
	/**
	 * Leaves emailId null, countofMails 0 and isClickable false; passing header as false yields a
	 * row that is neither a header nor clickable.
	 */
	public HomeDrawerMainModel(String text,boolean header)
	{
		headerText=text;
		isHeader=header;
	}
	
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public int getCountofMails() {
		return countofMails;
	}
	public void setCountofMails(int countofMails) {
		this.countofMails = countofMails;
	}
	
	public String getText01() {
		return text01;
	}
	public void setText01(String text01) {
		this.text01 = text01;
	}
	public String getText02() {
		return text02;
	}
	public void setText02(String text02) {
		this.text02 = text02;
	}
	public String getHeaderText() {
		return headerText;
	}
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public boolean isClickable() {
		return isClickable;
	}
	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
	public boolean isHeader() {
		return isHeader;
	}
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	
}
