/*
 * Plain record of one message entry: an int position and the status, content, time and aid
 * strings. position defaults to 0 and the strings to null until set. MessageCentreTest reads lists
 * of these from the message adapter and compares the status and content values.
 */
package saas.dto;

public class MsgParameter {
	private int position;
	private String status;
	private String msgContent;
	private String msgTime;
	private String aid;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
