/*
 * Stand-in for the game's native side behind NativeUserCallback's native methods: a Robolectric
 * shadow, registered in src/test/resources/robolectric.properties. It keeps every result handed to it.
 */
package stubs;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.NativeUserCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NativeUserCallback.class)
public class GameNativeSide {
    /** Results the game's native code received, in order. */
    public static final List<Object> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void a(UserLoginRet ret) {
        received.add(ret);
    }

    @Implementation
    protected static void a(UserRelationRet ret) {
        received.add(ret);
    }

    @Implementation
    protected static void a(WakeupRet ret) {
        received.add(ret);
    }
}
