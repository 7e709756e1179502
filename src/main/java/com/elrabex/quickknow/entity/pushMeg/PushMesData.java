/*
 * Holds a model name, a count of new messages and an int user id, with plain getters and setters.
 */
package com.elrabex.quickknow.entity.pushMeg;

public class PushMesData {

	private String modelName;
	
	/**
	 * A boxed Long, so it is null until set and unboxing it before then throws
	 * NullPointerException.
	 */
	private Long newCount;
	
	private int userid;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		// Trimming strips surrounding spaces, so " news " is stored as "news"; a null argument
		// throws NullPointerException.
		this.modelName = modelName.trim();
	}

	public Long getNewCount() {
		return newCount;
	}

	public void setNewCount(Long newCount) {
		this.newCount = newCount;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	
}
