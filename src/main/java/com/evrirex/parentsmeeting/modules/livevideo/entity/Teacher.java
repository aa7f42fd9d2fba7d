/*
 * Models a teacher identified by nickname, with a leave flag.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class Teacher {
	private String _nick;
	public boolean isLeave = false;

	public Teacher(String nick) {
		_nick = nick;
	}

	public void set_nick(String _nick) {
		this._nick = _nick;
	}

	/**
	 * Equality and hashCode use only the nickname and ignore isLeave, so renaming a teacher
	 * already held in a hash set hides it from lookup.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Teacher) {
			Teacher t = (Teacher) o;
			return t._nick.equals(_nick);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return _nick == null ? 0 : _nick.hashCode();
	}

	public String get_nick() {
		return _nick;
	}

}
