/*
 * Answer-card cell holding a question's order number, its position and whether it is answered.
 */
package com.solvito.KYzhengzhi.info;

/**
 * a question number on the answer card
 */
public class PaperAnswerCartInfo {
	private int orderNumber;
	private int position;
	/**
	 * False until setAnswered(true), so a new cell counts as unanswered.
	 */
	private boolean answered;

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
}
