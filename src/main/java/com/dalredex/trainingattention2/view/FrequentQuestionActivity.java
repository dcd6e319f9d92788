/*
 * Shows a list of frequently asked questions and opens a detail screen for the one tapped.
 * createQuestions builds the entries from string resources, and initViews feeds them to a
 * QuestionAdapter in a vertical RecyclerView. A tap passes the chosen QuestionBean to
 * QuestionDetailsActivity.start. QuestionBean is Parcelable so that it can be carried to that
 * screen.
 */
package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.QuestionAdapter;
import com.dalredex.trainingattention2.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FrequentQuestionActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Builds exactly one question, of type 1, with its title and answer read from the question1
     * and answer1 resources. Any further entry needs its own bean added here.
     */
    private List<QuestionBean> createQuestions() {
        List<QuestionBean> questions = new ArrayList<>();
        QuestionBean bean = new QuestionBean();
        bean.setType(1);
        bean.setTitle(getResources().getString(R.string.question1));
        bean.setDescription(getResources().getString(R.string.answer1));

        questions.add(bean);
        return questions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        setContentView(R.layout.activity_frequent_questions);
        initialize();
    }

    @Override
    public void initViews() {
        // The list is final because the click listener below captures it.
        final List<QuestionBean> questions = createQuestions();
        QuestionAdapter adapter = new QuestionAdapter(R.layout.rv_item_simple, questions);
        rvList.setAdapter(adapter);
        // A LinearLayoutManager with default arguments lays the items out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes the adapter's list, which is the same questions list.
                QuestionDetailsActivity.start(FrequentQuestionActivity.this, questions.get(position));
            }
        });
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Carries one question's type, title and description, which are written to a Parcel and read
     * back from it.
     */
    public static class QuestionBean implements Parcelable {
        /**
         * CREATOR is the static field that Parcel reading looks up to rebuild a QuestionBean or to
         * make typed arrays of it.
         */
        public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
            @Override
            public QuestionBean createFromParcel(Parcel in) {
                return new QuestionBean(in);
            }

            @Override
            public QuestionBean[] newArray(int size) {
                return new QuestionBean[size];
            }
        };
        private int type;
        private String title;
        private String description;

        public QuestionBean() {
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            // A value of 0 means the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as int, string, string. The Parcel constructor must read them
            // back in this same order, or values shift into the wrong fields.
            dest.writeInt(this.type);
            dest.writeString(this.title);
            dest.writeString(this.description);
        }

        /**
         * Reads type, title and description in the order writeToParcel wrote them.
         */
        protected QuestionBean(Parcel in) {
            this.type = in.readInt();
            this.title = in.readString();
            this.description = in.readString();
        }
    }
}
