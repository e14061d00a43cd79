/*
 * Holds one question with its answer, link and id. Only those four strings cross a Parcel, in the
 * order question, answer, linkUrl, id. The CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.jalrabex.ui.viewmodel.ViewModel;

public class QuestionViewModel extends ViewModel {

    public String question;
    public String answer;
    public String linkUrl;
    public String id;
    /**
     * This field is not part of the parcel data, so an instance rebuilt from a Parcel starts with
     * it null.
     */
    public Spanned answerSpanned;

    public QuestionViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        dest.writeString(this.answer);
        dest.writeString(this.linkUrl);
        dest.writeString(this.id);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Changing either method
     * alone shifts every field.
     */
    protected QuestionViewModel(Parcel in) {
        this.question = in.readString();
        this.answer = in.readString();
        this.linkUrl = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<QuestionViewModel> CREATOR = new Parcelable.Creator<QuestionViewModel>() {
        @Override
        public QuestionViewModel createFromParcel(Parcel source) {
            return new QuestionViewModel(source);
        }

        @Override
        public QuestionViewModel[] newArray(int size) {
            return new QuestionViewModel[size];
        }
    };
}
