/*
 * Turns count and model-update broadcasts into calls on the CountListener supplied at
 * construction. The intent action, compared without case, picks the path. One action carries a
 * user id, a ModelType name, a count-changed flag and a serializable object. Three other actions
 * each carry a user id and a new count, for roasts, followers or following. Broadcasts with a null
 * or unknown action are ignored.
 */
package lorlatro.com.roastproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class CountChangeReceiver extends BroadcastReceiver {

    private final CountListener listener;

    public CountChangeReceiver(CountListener listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction()!=null){
            if(intent.getAction().equalsIgnoreCase("user_models_update_action")){
                String userid = intent.getStringExtra("user_id");
                // valueOf throws on a name outside ROAST, FOLLOWERS and FOLLOWING, and on a
                // missing extra, so the sender must always set model_changed.
                ModelType modelType = ModelType.valueOf(intent.getStringExtra("model_changed"));
                boolean countChanged = intent.getBooleanExtra("count_changed",false);
                Serializable serializableObject=intent.getSerializableExtra("KEY_UPDATED_OBJECT");
                listener.updateModel(userid,modelType,countChanged,serializableObject);
            } else if(intent.getAction().equalsIgnoreCase("ACTION_ROAST_COUNT_CHANGED")){
                String userId=intent.getStringExtra("user_id");
                // -1 marks a missing count: with no new_count extra the call is skipped, and a
                // real count of -1 is skipped too.
                int newCount=intent.getIntExtra("new_count",-1);
                // A blank user id, such as spaces only, is dropped as well as a null one.
                if(userId!=null && !userId.trim().isEmpty() && newCount!=-1) {
                    listener.updateRoastCount(userId,newCount);
                }
            } else if(intent.getAction().equalsIgnoreCase("ACTION_FOLLOWERS_COUNT_CHANGED")){
                String userId=intent.getStringExtra("user_id");
                int newCount=intent.getIntExtra("new_count",-1);
                if(userId!=null && !userId.trim().isEmpty() && newCount!=-1) {
                    listener.updateFollowersCount(userId,newCount);
                }
            } else if(intent.getAction().equalsIgnoreCase("ACTION_FOLLOWING_COUNT_CHANGED")){
                String userId=intent.getStringExtra("user_id");
                int newCount=intent.getIntExtra("new_count",-1);
                if(userId!=null && !userId.trim().isEmpty() && newCount!=-1) {
                    listener.updateFollowingCount(userId,newCount);
                }
            }
        }
    }

    public interface CountListener{
        public void updateRoastCount(String userId,int newCount);
        public void updateFollowersCount(String userId,int newCount);
        public void updateFollowingCount(String userId,int newCount);
        void updateModel(String userId, ModelType modelType, boolean countChanged,Serializable updatedObject);
    }

    public enum ModelType {

        ROAST(0),
        FOLLOWERS(1),
        FOLLOWING(2);

        /**
         * code follows the constants' declaration order, 0 to 2.
         */
        public int code;
        ModelType(int classOfT){
            this.code=classOfT;
        }
    }
}
