/*
 * Stand-in for the Application of the remote stream engine plugin (acgse-plugin): registers the
 * input side of the stream, which hands gamepad, keyboard and mouse events to the stand-in core.
 */
package standin.paas;

import android.app.Application;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;

public class StreamEnginePluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StreamInput input = new StreamInput();
        CloudGameService.registerService(CGGamePadServerProtocol.class, input);
        CloudGameService.registerService(CGKeyboardMouseServerProtocol.class, input);
    }

    static class StreamInput implements CGGamePadServerProtocol, CGKeyboardMouseServerProtocol {
        private void record(String event) {
            Object core = CloudGameService.getService(CGGameCoreProtocol.class);
            if (core instanceof StandInGameCore) {
                ((StandInGameCore) core).received.add(event);
            }
        }

        @Override
        public void dispatchKeyEventGP(KeyEvent keyEvent, int playerIndex, String hid) {
            record("gamepadKey:" + keyEvent.getKeyCode() + ":" + playerIndex);
        }

        @Override
        public void dispatchGenericMotionEventGP(MotionEvent motionEvent, int playerIndex, String hid) {
            record("gamepadMotion:" + playerIndex);
        }

        @Override
        public boolean isMousePid(MotionEvent motionEvent) {
            return motionEvent.isFromSource(InputDevice.SOURCE_MOUSE);
        }

        @Override
        public void defaultTouchEventMouse(MotionEvent motionEvent) {
            record("mouseTouch");
        }

        @Override
        public void dispatchGenericMotionEventMouse(MotionEvent motionEvent) {
            record("mouseMotion");
        }

        @Override
        public void dispatchKeyEventKeyboard(KeyEvent keyEvent) {
            record("keyboardKey:" + keyEvent.getKeyCode());
        }
    }
}
