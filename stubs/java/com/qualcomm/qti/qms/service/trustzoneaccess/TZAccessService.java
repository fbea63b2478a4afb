package com.qualcomm.qti.qms.service.trustzoneaccess;

import android.os.ParcelFileDescriptor;

import com.qualcomm.qti.qms.api.minksocket.IMinkSocketFd;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TrustZone access service, another app on a device: the binder that
 * MinkSocketFd binds to. request hands back a descriptor for the secure world (here /dev/null,
 * which the native stand-in accepts) and fills the opener handle.
 */
public class TZAccessService extends IMinkSocketFd.Stub {
    public static final String ACTION = "com.qualcomm.qti.qms.service.trustzoneaccess.TZAccessService";
    public static final String PACKAGE = "com.qualcomm.qti.qms.service.trustzoneaccess";
    private static final int OPENER_HANDLE = 1;
    /** Descriptors whose number was detached: their files stay open, the native side closes them. */
    private static final List<ParcelFileDescriptor> detached = new ArrayList<>();

    @Override
    public ParcelFileDescriptor request(String uri, int[] openerHandle) {
        final ParcelFileDescriptor fd;
        try {
            fd = ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (FileNotFoundException e) {
            return null;
        }
        openerHandle[0] = OPENER_HANDLE;
        // Robolectric's detachFd needs a libcore method that the JVM lacks: this one hands the
        // number over and keeps the file open for its new owner.
        return new ParcelFileDescriptor(fd) {
            @Override
            public int detachFd() {
                synchronized (detached) {
                    detached.add(fd);
                }
                return getFd();
            }
        };
    }
}
