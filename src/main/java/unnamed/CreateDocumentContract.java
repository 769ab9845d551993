/*
 * Builds an ACTION_CREATE_DOCUMENT intent for the stored MIME type, using the input string as the
 * suggested title, and reads the created document's Uri back from the result. createIntent and
 * getSynchronousResult cast their untyped input to String and forward to the typed helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CreateDocumentContract extends ResultContract {
    public final String mimeType;

    public CreateDocumentContract(String mimeType) {
        // getClass() acts as a null check: a null mimeType throws NullPointerException here
        // instead of surfacing later.
        mimeType.getClass();
        this.mimeType = mimeType;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return buildIntent(context, (String) input);
    }

    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancel, yields null even when the returned
        // intent carries data.
        if (resultCode != Activity.RESULT_OK) {
            intent = null;
        }
        return intent != null ? intent.getData() : null;
    }

    @Override
    public ResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return getFallbackResult(context, (String) input);
    }

    public Intent buildIntent(Context context, String input) {
        context.getClass();
        input.getClass();
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_TITLE, input);
        return intent;
    }

    public final ResultContract.SynchronousResult getFallbackResult(Context context, String input) {
        context.getClass();
        input.getClass();
        return null;
    }

}
