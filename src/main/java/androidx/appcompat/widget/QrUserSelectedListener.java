package androidx.appcompat.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.media.session.f_2;
import android.view.View;
import android.widget.AdapterView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import account.UserAccount;
import app.ftp.LoginDialog;

/**
 * User spinner of the login QR dialog: draws the QR code of ftp://user:password@ip:port.
 */
public final class QrUserSelectedListener implements AdapterView.OnItemSelectedListener {
    public final LoginDialog dialog;
    public final int kind;

    public QrUserSelectedListener(LoginDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        UserAccount user = dialog.users.get(position);
        String text = "ftp://" + user.name + ":" + user.pwd + "@" + dialog.address + ":" + f_2.getPort(dialog.context);
        try {
            // The encoder takes the requested size as 256 by 256, and the bitmap below uses
            // whatever width and height the matrix actually has.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            // Set bits become black pixels and clear bits white, so every pixel of the bitmap is
            // written.
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            dialog.qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no user selected, the QR image is cleared.
        dialog.qrImage.setImageDrawable(null);
    }
}
