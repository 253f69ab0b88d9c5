/*
 * Adds keyboard detection on top of BaseActivity. keyboardListener compares the root view's height
 * with layoutView's height on every layout pass. A large gap shrinks floatingButton away while
 * sliding movingView toward it; otherwise the button grows back. The listener only runs once it is
 * added to a ViewTreeObserver, which this class does not do, and subclasses must assign the views
 * first. Any exception turns the check off in UserSession.
 */
package lorlatro.com.roastproject.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import lorlatro.com.roastproject.util.UserSession;

public class KeyboardAwareActivity extends BaseActivity{

    protected View layoutView;
    protected boolean floatingButtonShrunk;
    protected View floatingButton;
    protected View movingView;
    protected View bottomView;

    /**
     * Read once when the activity is constructed, so setKeyboardCheckEnabled(false) in the catch
     * blocks does not change this field for the current instance.
     */
    private boolean keyboardCheckEnabled = UserSession.isKeyboardCheckEnabled();

    protected final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener(){

        @Override
        public void onGlobalLayout(){
            try{
                // For example, a root height of 1920 and a layout height of 1100 give a gap of
                // 820, so the button is hidden. A layout height of 1800 gives a gap of 120, so it
                // is shown.
                if(keyboardCheckEnabled){
                    //检测键盘
                    if(layoutView != null && layoutView.getRootView().getHeight() - layoutView.getHeight() > 500) // if more than 500 pixels, its probably a keyboard...
                        hideFloatingButton();
                    else
                        showFloatingButton();
                }
            }catch (Exception exc){
                exc.printStackTrace();
                UserSession.setKeyboardCheckEnabled(false);
            }
        }

    };

    protected void showFloatingButton(){
        try{

            // The flag is cleared before the animation starts, so repeated layout passes during
            // the 100 ms grow do not restart it.
            if(floatingButtonShrunk){
                floatingButtonShrunk = false;
                floatingButton
                        .animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(100)
                        .setListener(new Animator.AnimatorListener(){
                            @Override
                            public void onAnimationCancel(Animator animation){
                            }

                            @Override
                            public void onAnimationEnd(Animator animation){
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation){
                            }

                            @Override
                            public void onAnimationStart(Animator animation){
                                // Visibility is restored at the start because hideFloatingButton
                                // leaves the button GONE when its shrink ends.
                                floatingButton.setVisibility(View.VISIBLE);
                            }
                        })
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();


            }
        }catch(Exception exc){
            exc.printStackTrace();
            UserSession.setKeyboardCheckEnabled(false);
        }
    }

    protected void hideFloatingButton(){

        try{
            // Guards against restarting the 400 ms shrink on every layout pass while the keyboard
            // stays open.
            if(!floatingButtonShrunk){
                floatingButtonShrunk = true;

                // For example, a button at y 1500 gives a target of 1480, 20 pixels above the
                // button's top.
                float targetY = floatingButton.getY() - 20;
                movingView
                        .animate()
                        .y(targetY)
                        .setDuration(400)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();

                floatingButton
                        .animate()
                        .scaleX(0)
                        .scaleY(0)
                        .setDuration(400)
                        .setListener(new Animator.AnimatorListener(){
                            @Override
                            public void onAnimationCancel(Animator animation){
                            }

                            @Override
                            public void onAnimationEnd(Animator animation){
                                // The translation is reset to zero once the button has
                                // disappeared, which returns movingView to its laid-out position.
                                movingView.setTranslationY(0);
                                floatingButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation){
                            }

                            @Override
                            public void onAnimationStart(Animator animation){
                            }
                        })
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }catch(Exception exc){
            exc.printStackTrace();
            UserSession.setKeyboardCheckEnabled(false);
        }
    }
}
