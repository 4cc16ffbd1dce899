package com.privivo.cloudclass.bean;

public class RequestLiveRoomMic {
	private int course_id;
	private int section_id;
	/**
	 * op_type	Int	操作类型，1：申请连麦 2：连麦完成 3：连麦主动挂断
	 */
	private int op_type;//连麦类型 1：申请 2：完结 3:挂断

	/**
	 * opType is stored unchecked; the valid codes are the 1, 2 and 3 listed above.
	 */
	public RequestLiveRoomMic(int courseId, int sectionId, int opType) {
		this.course_id = courseId;
		this.section_id = sectionId;
		this.op_type = opType;
	}
}
