/*
 * Groups one card's alumni record, play and answer counts, question tags and school. The accessors
 * pass values through unchanged.
 */
package com.welsario.model;

import com.welsario.httpentity.SearchResultRespProxy;

import java.util.List;

public class MasterCardEntity {
	
	private MasterCardAlumni alumni;
	private int play_count;
	private int answer_count;
	private List<QuestionTag> tags;
	private SearchResultRespProxy.School school;
	
	public MasterCardAlumni getAlumni() {
		return alumni;
	}
	public void setAlumni(MasterCardAlumni alumni) {
		this.alumni = alumni;
	}
	
	public SearchResultRespProxy.School getSchool() {
		return school;
	}
	public void setSchool(SearchResultRespProxy.School school) {
		this.school = school;
	}
	public int getPlay_count() {
		return play_count;
	}
	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}
	public int getAnswer_count() {
		return answer_count;
	}
	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}
	public List<QuestionTag> getTags() {
		return tags;
	}
	public void setTags(List<QuestionTag> tags) {
		this.tags = tags;
	}
	


	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing
	 * MasterCardEntity, and a plain new needs an outer instance. It adds a CommentEntity.User to
	 * what AskAnswerAlumni holds.
	 */
	public class MasterCardAlumni extends AskAnswerAlumni{
		private CommentEntity.User user;

		public CommentEntity.User getUser() {
			return user;
		}

		public void setUser(CommentEntity.User user) {
			this.user = user;
		}
		
		
	}

}
