/*
 * One class of the teacher from classList. It is Serializable so the list can be passed between
 * screens.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * One class of the teacher, an entry of the server's "classList". checked is the screen's own
 * selection mark.
 */
public class TeacherClassBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ClassId;
	private String ClassName;
	private String GradeName;
	/**
	 * Public, unlike the other server fields, so other code reads and writes GradeId directly.
	 */
	public int GradeId;
	/** Set when the class has something new for the teacher (a red point on its row). */
	public boolean HintFlag;
	/**
	 * Starts false; setChecked is the only way this class changes it.
	 */
	private boolean checked;

	public int getClassId() {
		return ClassId;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getGradeName() {
		return GradeName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
