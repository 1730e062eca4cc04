/*
 * Holds one question and its answer, and derives two values. The registration date is formatted
 * through TimeUtils.getDateTimeFormat on each call to getQADT. The answer state is set by
 * setAnswerGubun from a date string passed to it. Every other value is stored as given.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class MyQAItem {
    private String qaID;
    private String qaType;
    private String qaTypeName;
    private String qaTitle;
    private String qaAnswer;
    private String qaQuestion;
    private String qaDT;
    private String qaAnswerDT;
    /**
     * Answer state label, which stays null until setAnswerGubun runs.
     */
    private String answerGubun;

    public String getID() {
        return qaID;
    }
    public void setID(String qaID) {
        this.qaID = qaID;
    }

    public String getQAType() {
        return qaType;
    }
    public void setQAType(String qaType) {
        this.qaType = qaType;
    }

    public String getQATypeName() {
        return qaTypeName;
    }
    public void setQATypeName(String qaTypeName) {
        this.qaTypeName = qaTypeName;
    }

    public String getQATitle() {
        return qaTitle;
    }
    public void setQATitle(String qaTitle) {
        this.qaTitle = qaTitle;
    }

    public String getAnswer() {
        return qaAnswer;
    }
    public void setAnswer(String qaAnswer) {
        this.qaAnswer = qaAnswer;
    }

    public String getQuestion() {
        return qaQuestion;
    }
    public void setQuestion(String qaQuestion) {
        this.qaQuestion = qaQuestion;
    }

    /**
     * Formats on every call, whereas getAnswerDT returns its date raw.
     */
    public String getQADT() {
        return TimeUtils.getDateTimeFormat(qaDT);
    }
    public void setQADT(String qaDT) {
        this.qaDT = qaDT;
    }

    public String getAnswerDT() {
        return qaAnswerDT;
    }
    public void setAnswerDT(String qaAnswerDT) {
        this.qaAnswerDT = qaAnswerDT;
    }

    public String getAnswerGubun() {
        return answerGubun;
    }
    /**
     * Takes the answer date as an argument instead of reading qaAnswerDT. A value of "-" or an
     * empty value by ObjectUtils.isEmpty gives "미답변", and any other value gives "답변완료". For
     * example, "-" gives "미답변" and a filled date string gives "답변완료".
     */
    public void setAnswerGubun(String qaAnswerDT) {
        if(qaAnswerDT.equals("-") || ObjectUtils.isEmpty(qaAnswerDT) ){
            answerGubun = "미답변";
        }else{
            answerGubun = "답변완료";
        }
    }
}
