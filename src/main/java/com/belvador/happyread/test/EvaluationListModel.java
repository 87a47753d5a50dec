/*
 * Groups the evaluation entries that share one date. Both fields stay null until their setters
 * run, so getEvaluationModel may return null.
 */
package com.belvador.happyread.test;

import java.util.List;

/**
 * The tests of one day (GetMyTestInfo "testList"): the date and its books.
 */
public class EvaluationListModel {
	private String date;
	private List<EvaluationModel> evaluationModel;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<EvaluationModel> getEvaluationModel() {
		return evaluationModel;
	}

	public void setEvaluationModel(List<EvaluationModel> evaluationModel) {
		this.evaluationModel = evaluationModel;
	}
}
