/*
 * Implements the start and repeat callbacks as final no-ops, so subclasses supply only
 * onAnimationEnd.
 */
package app.ui

public abstract class NoOpAnimationListener : android.view.animation.Animation.AnimationListener
{
    final override fun onAnimationStart(animation: android.view.animation.Animation)
    {
    }

    final override fun onAnimationRepeat(animation: android.view.animation.Animation)
    {
    }
}
