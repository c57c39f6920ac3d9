/*
 * Offers two button layouts for a delete prompt: a first one with a single delete button, and a
 * second one with disconnect and delete choices. updateLayout picks which one shows and may be
 * called before or after onCreate, because it stores the flag and onCreate applies it again. Every
 * button routes to this class's onClick, which calls the matching listener and then dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
    public Context context;

    public View.OnClickListener clickListener = null;
    public ActionListener actionListener;

    public TextView deleteButton;
    public LinearLayout firstLayout,secondLayout;
    /**
     * The chosen layout; false shows the first one. It is kept so that a choice made before the
     * views exist survives until onCreate.
     */
    public boolean showSecond = false;

    public DeleteConfirmDialog(Context context,int themeResId){
        super(context,themeResId);
        this.context = context;
    }

    public interface ActionListener{
        void onDisconnect();
        void onDelete();
    }

    public void setActionListener(ActionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Each case calls its listener only if one is set, then dismisses either way, so a missing
        // listener still closes the dialog.
        switch (v.getId()){
            case R.id.delete:
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.sencond_disconnect:
                if(actionListener!=null){
                    actionListener.onDisconnect();
                }
                dismiss();
                break;
            case R.id.sencond_delete:
                if(actionListener!=null){
                    actionListener.onDelete();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        firstLayout = findViewById(R.id.first);
        secondLayout = findViewById(R.id.second);

        ((TextView) findViewById(R.id.sencond_delete)).setOnClickListener(this);

        // Applies the flag from any earlier updateLayout call; until this point the layout fields
        // were null and only the flag was saved.
        updateLayout(showSecond);

        ((TextView) findViewById(R.id.sencond_disconnect)).setOnClickListener(this);
    }

    /**
     * 设置点击监听
     */
    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    /**
     * 在第一组和第二组按钮布局之间切换
     */
    public void updateLayout(boolean showSecond){
        this.showSecond = showSecond;
        if(showSecond){
            // The null checks let this run before onCreate has looked up the layouts.
            if(firstLayout!=null){
                firstLayout.setVisibility(View.GONE);
            }
            if(secondLayout!=null){
                secondLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(firstLayout!=null){
                firstLayout.setVisibility(View.VISIBLE);
            }
            if(secondLayout!=null){
                secondLayout.setVisibility(View.GONE);
            }
        }
    }
}
