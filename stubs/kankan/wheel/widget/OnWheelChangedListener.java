/* Replacement for the kankan Android Wheel widget's OnWheelChangedListener. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
