/*
 * Shows a left-menu panel of four check boxes, one "all" box and three choice boxes for FD, User
 * and News, and reports every change to one registered ChatroomTypeListener. onCreateView inflates
 * the layout, fills ctvChoices and wires two click listeners. Clicking "all" pushes its new state
 * to the three choices, while clicking a choice recomputes "all" as the AND of the three. Both
 * paths then call onCheckChange with the three states in array order. The listener is set through
 * setOnClickListener, and clicks only work after onCreateView has run.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evnevo.soccerexpressapps.cn.R;

public class ChatroomLeftMenuFragment extends _AbstractFragment {
    private View vw;
    private LayoutInflater inflater;
    private CheckedTextView ctvAll;
    /**
     * 0=>FD
     * 1=>User
     * 2=>News
     */
    private CheckedTextView[] ctvChoices = new CheckedTextView[3];
    /**
     * Stays null until setOnClickListener is called; until then clicks still toggle boxes but
     * nothing is reported.
     */
    private ChatroomTypeListener ctListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 保留此Fragment, 當螢幕旋轉時不會自動重載
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills ctvChoices in the index order the field comment documents (0 FD, 1 User, 2 News); both
     * click listeners read the array, so it must be filled before any click.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = layoutInflater;
        this.vw = inflater.inflate(R.layout.layout_chatroom_leftmenu, container, false);
        ctvAll = (CheckedTextView) vw.findViewById(R.id.ctvAll);
        ctvChoices[0] = (CheckedTextView) vw.findViewById(R.id.ctvFd);
        ctvChoices[1] = (CheckedTextView) vw.findViewById(R.id.ctvUser);
        ctvChoices[2] = (CheckedTextView) vw.findViewById(R.id.ctvNews);
        ctvAll.setOnClickListener(ctvAllListener);

        for (CheckedTextView ctv : ctvChoices) {
            ctv.setOnClickListener(ctvListener);
        }

        return vw;
    }
    /**
     * Receives the three states in the same FD, User, News order as ctvChoices.
     */
    public interface ChatroomTypeListener {
        public void onCheckChange(boolean isFD, boolean isUser, boolean isNews);
    }
    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnClickListener(ChatroomTypeListener listener){
        ctListener = listener;
    }

    private View.OnClickListener ctvAllListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ((CheckedTextView)v).toggle();
            // Forces all three choices to match the just-toggled "all" box, so one click on "all"
            // selects or clears every choice at once.
            for (CheckedTextView ctv : ctvChoices) {
                ctv.setChecked(ctvAll.isChecked());
            }


            // Starting from index 0 and folding it in again in the loop still gives the AND and OR
            // over all three boxes.
            boolean isAllChecked = ctvChoices[0].isChecked();
            boolean isAnyoneChecked = ctvChoices[0].isChecked();
            for (CheckedTextView ctv : ctvChoices) {
                isAllChecked &= ctv.isChecked();
                isAnyoneChecked |= ctv.isChecked();

                if(ResourceTaker.ISDEBUG)Log.d("", "log: isAllChecked: " + isAllChecked);
                if(ResourceTaker.ISDEBUG)Log.d("", "log: isAnyoneChecked: " + isAnyoneChecked);
            }

            if(ctListener != null)ctListener.onCheckChange(
                    ctvChoices[0].isChecked(),
                    ctvChoices[1].isChecked(),
                    ctvChoices[2].isChecked()
            );

        }
    };
    /**
     * Toggles the clicked choice, then sets "all" to checked only when all three are checked.
     * Example: FD and User checked, News unchecked; clicking News makes isAllChecked true, ticks
     * "all", and reports (true, true, true).
     */
    private View.OnClickListener ctvListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ((CheckedTextView)v).toggle();

            boolean isAllChecked = ctvChoices[0].isChecked();
            boolean isAnyoneChecked = ctvChoices[0].isChecked();
            for (CheckedTextView ctv : ctvChoices) {
                isAllChecked &= ctv.isChecked();
                isAnyoneChecked |= ctv.isChecked();

                if(ResourceTaker.ISDEBUG)Log.d("", "log: isAllChecked: " + isAllChecked);
                if(ResourceTaker.ISDEBUG)Log.d("", "log: isAnyoneChecked: " + isAnyoneChecked);
            }
            ctvAll.setChecked(isAllChecked);
            if(ctListener != null)ctListener.onCheckChange(
                    ctvChoices[0].isChecked(),
                    ctvChoices[1].isChecked(),
                    ctvChoices[2].isChecked()
            );
        }
    };
}
