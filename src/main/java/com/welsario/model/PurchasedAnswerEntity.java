/*
 * An answer record that also carries the question it belongs to.
 */
package com.welsario.model;

public class PurchasedAnswerEntity extends AnswerEntity {

	private QuestionEntity question;

	public QuestionEntity getQuestion() {
		return question;
	}

	public void setQuestion(QuestionEntity question) {
		this.question = question;
	}
	
	
}
