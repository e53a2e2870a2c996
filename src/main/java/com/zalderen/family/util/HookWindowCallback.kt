/*
 * Wraps an existing Window.Callback named origin and hands every call on to it, returning origin's
 * result. The one change is that a released Back key first sends the activity's whole task to the
 * background. A few callbacks also log under the UMActivity tag. Because every result comes from
 * origin, views, menus, panels and action modes behave as they would with the unwrapped callback.
 */
package com.zalderen.family.util

import android.app.Activity
import android.util.Log
import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * Keeps the activity only so it can move its task to the back.
 */
class HookWindowCallback(
    private val origin: Window.Callback,
    private val activity: Activity
) :
    Window.Callback {
    /**
     * The check reacts only to ACTION_UP, so one Back press triggers one move instead of two.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        Log.d("UMActivity", "dispatchKeyEvent")
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            Log.d("UMActivity", "Back Press")
            // With true, the task moves back even when this activity is not the task root.
            activity.moveTaskToBack(true)
        }
        // The Back event still goes on to origin, so the activity's normal key handling runs as
        // well.
        return origin.dispatchKeyEvent(event)
    }

    /**
     * Motion, shortcut and accessibility events pass straight through, and origin's consumed flag
     * is returned unchanged.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return origin.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return origin.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return origin.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return origin.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return origin.dispatchTrackballEvent(event)
    }

    /**
     * Action mode start and finish notices are relayed with no extra work.
     */
    override fun onActionModeFinished(mode: ActionMode?) {
        origin.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        origin.onActionModeStarted(mode)
    }

    /**
     * Attach, detach and content-change callbacks reach origin, so the activity's own overrides
     * still fire.
     */
    override fun onAttachedToWindow() {
        origin.onAttachedToWindow()
    }

    override fun onContentChanged() {
        origin.onContentChanged()
    }

    /**
     * Panel and menu callbacks return origin's answers, so menu creation, preparation, opening and
     * selection keep working.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return origin.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return origin.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        origin.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return origin.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return origin.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        origin.onPanelClosed(featureId, menu)
    }

    /**
     * Logged for tracing, then forwarded.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        Log.d("UMActivity", "onPointerCaptureChanged")
        origin.onPointerCaptureChanged(hasCapture)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return origin.onPreparePanel(featureId, view, menu)
    }

    /**
     * Keyboard shortcut requests are logged and then filled in by origin.
     */
    override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup>?,
        menu: Menu?,
        deviceId: Int
    ) {
        Log.d("UMActivity", "onProvideKeyboardShortcuts")
        origin.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    /**
     * Both search overloads delegate on their own, so the SearchEvent form keeps its argument.
     */
    override fun onSearchRequested(): Boolean {
        return origin.onSearchRequested()
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return origin.onSearchRequested(searchEvent)
    }

    /**
     * Window attribute and focus changes are only relayed.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        origin.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        origin.onWindowFocusChanged(hasFocus)
    }

    /**
     * Returning origin's ActionMode, which may be null, leaves it to the window whether to create
     * a default one.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return origin.onWindowStartingActionMode(callback)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return origin.onWindowStartingActionMode(callback, type)
    }

}
