/*
 * Tests the IPFM and IOpener proxy and MinkObject wrappers against an implementation built with
 * java.lang.reflect.Proxy that records every call in calls and fills chosen output slots. The
 * first test sends calls through Proxy, then MinkObject, then the implementation, and checks that
 * arguments arrive, that outputs come back, and that an InvokeException error from the
 * implementation reaches the caller. The second calls MinkObject.invoke directly, checks that the
 * shown buffer layouts neither throw nor reach the implementation and that unknown opcodes give
 * error 2, then checks retain and release counting and the -92 error after the last release.
 */
package com.qualcomm.qti.mink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.qualcomm.qti.qms.api.mink.IMinkObject;
import com.qualcomm.qti.qms.api.minksocket.MinkSocketFdInternals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The proxies over the MinkObject wrappers of a test's own implementation. */
@RunWith(RobolectricTestRunner.class)
public class MinkObjectTest {
    /**
     * Holds one entry per call, in call order, shared by every implementation a test creates.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The same array instance is handed back by the implementation, so assertSame proves the chain
     * returns it without copying.
     */
    private final byte[] serial = {1, 2, 3};
    /**
     * Set before the IOpener call; the fake open writes it into its output slot.
     */
    private IMinkObject opened;

    /**
     * Runs before each test; Class.forName initialises the class and so performs its static setup.
     */
    @Before
    public void loadNativeLibrary() throws Exception {
        // The app loads the mink library with MinkSocketFd, before any mink object exists.
        Class.forName(MinkSocketFdInternals.class.getName());
    }

    /** Records each call with its arguments and fills the outputs; refuses installs with 22. */
    private <T> T implementation(Class<T> type) {
        // One handler serves every method of the given interface, switching on the method name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // A method with no parameters gets null args, hence the empty array; deepToString
            // prints nested arrays, so an empty output slot appears as "[null]".
            calls.add(m.getName() + Arrays.deepToString(a == null ? new Object[0] : a));
            switch (m.getName()) {
                case "CheckInstalledLicense": ((byte[][]) a[2])[0] = serial; break;
                case "InstallLicense":
                    // An empty license is refused with error 22; otherwise the serial goes to
                    // a[1][0] and a[5][0] gets the two flags, which the first test expects to
                    // total 33.
                    if (((byte[]) a[0]).length == 0) throw new IMinkObject.InvokeException(22);
                    ((byte[][]) a[1])[0] = serial;
                    ((long[]) a[5])[0] = IPFM.IPFM_LICENSE_HAS_OEMID | IPFM.IPFM_LICENSE_HAS_VALIDTIME;
                    break;
                case "open": ((IMinkObject[]) a[1])[0] = opened; break;
                default: break;
            }
            // Every method returns null.
            return null;
        }));
    }

    /**
     * fail throws AssertionError, which this catch does not take, so a call that returns normally
     * still fails the test.
     */
    private static void assertInvokeError(int error, ThrowingCall call) {
        try {
            call.run();
            fail("no InvokeException");
        } catch (IMinkObject.InvokeException e) {
            assertEquals(error, e.getError());
        }
    }

    /**
     * Lets the lambdas below throw the checked InvokeException, which Runnable would not allow.
     */
    interface ThrowingCall {
        void run() throws IMinkObject.InvokeException;
    }

    @Test
    public void proxiesCarryArgumentsAndResults() throws Exception {
        IPFM.Proxy pfm = new IPFM.Proxy(new IPFM.MinkObject(implementation(IPFM.class)));
        byte[][] serialOut = new byte[1][];
        // The implementation writes serial into its output slot, and it must come back in
        // serialOut[0].
        pfm.CheckInstalledLicense(2100, new byte[] {9, 8}, serialOut, 1024);
        assertSame(serial, serialOut[0]);

        long[] restrictions = new long[1];
        pfm.InstallLicense(new byte[] {7}, serialOut, 32, new byte[1][], 64, restrictions);
        assertEquals(33L, restrictions[0]);
        // The second entry shows [null] for the serial slot although serialOut[0] already holds
        // serial, and [0] for restrictions because the call is recorded before the fill; so the
        // implementation receives a fresh slot, not the caller's array.
        assertEquals(List.of("CheckInstalledLicense[2100, [9, 8], [null], 1024]",
                "InstallLicense[[7], [null], 32, [null], 64, [0]]"), calls);
        // With an empty license and null output arrays, error 22 must surface as an
        // InvokeException.
        assertInvokeError(22, () -> pfm.InstallLicense(new byte[0], null, 32, null, 64, null));

        opened = new IPFM.MinkObject(implementation(IPFM.class));
        IMinkObject[] object = new IMinkObject[1];
        new IOpener.Proxy(new IOpener.MinkObject(implementation(IOpener.class))).open(119, object);
        // The opened wrapper must come back as the very same object, not a new wrapper.
        assertSame(opened, object[0]);
        // Index 3 because the refused InstallLicense is recorded before it throws: entries 0 to 2
        // are the check and the two installs.
        assertEquals("open[119, [null]]", calls.get(3));
    }

    @Test
    public void wrappersKeepTheirRules() {
        IPFM.MinkObject pfm = new IPFM.MinkObject(implementation(IPFM.class));
        IOpener.MinkObject opener = new IOpener.MinkObject(implementation(IOpener.class));
        byte[][] bo = new byte[1][];
        IMinkObject[] oo = new IMinkObject[1];
        try {
            // None of these four invocations may throw; the assertions below show none reached the
            // implementation and bo[0] stayed unset.
            pfm.invoke(IPFM.IPFM_OP_CheckInstalledLicense, new byte[][] {{1, 2, 3}, {}}, new int[] {8}, bo, null, null);
            pfm.invoke(IPFM.IPFM_OP_SetOptions, new byte[][] {{1, 2, 3, 4}}, null, null, null, null);
            pfm.invoke(IPFM.IPFM_OP_InstallLicense, new byte[][] {{1}}, new int[] {1, 1, 4}, new byte[3][], null, null);
            opener.invoke(IOpener.IOpener_OP_open, new byte[][] {{119}}, null, null, null, oo);
        } catch (IMinkObject.InvokeException e) {
            fail(e.getMessage());
        }
        assertEquals(List.of(), calls);
        assertNull(bo[0]);
        // Opcode 13 on IPFM and 1 on IOpener are not served and give error 2.
        assertInvokeError(2, () -> pfm.invoke(13, null, null, null, null, null));
        assertInvokeError(2, () -> opener.invoke(1, null, null, null, null, oo));

        // The count starts at 1; the native object is freed once, at zero.
        pfm.retain();
        // Retain then release brings the count back to one, so the object must still answer.
        pfm.release();
        try {
            pfm.invoke(IPFM.IPFM_OP_RemoveLicenseExpired, null, null, null, null, null);
        } catch (IMinkObject.InvokeException e) {
            fail(e.getMessage());
        }
        assertEquals(List.of("RemoveLicenseExpired[]"), calls);
        // This release takes the count to zero; the one below shows a further release must not
        // throw.
        pfm.release();
        opener.release();
        pfm.release();
        // Every invoke after the final release fails with -92.
        assertInvokeError(-92, () -> pfm.invoke(IPFM.IPFM_OP_RemoveLicenseExpired, null, null, null, null, null));
        assertInvokeError(-92, () -> opener.invoke(IOpener.IOpener_OP_open, null, null, null, null, oo));
    }
}
