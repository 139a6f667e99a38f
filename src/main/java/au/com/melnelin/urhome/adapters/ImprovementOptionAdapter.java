/*
 * Shows a step's choices as checkbox rows and, on each tap, recalculates a price from the web API.
 * A tap writes the row's checked flag and its API parameter fragment back into the
 * ImprovementStep. It then joins all non-empty fragments and stores the result in the page host at
 * paramIndex. Next it reads the host's combined base parameter and sends it with an encrypted key.
 * The result is rounded, formatted as a price and passed to the fragment's value listener. The
 * step's selected-flag and parameter arrays are shared by every row and indexed by option
 * position.
 */
package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.improvement.ImprovementStep;
import au.com.melnelin.urhome.db.improvement.StepChoice;
import au.com.melnelin.urhome.fragments.ImprovementPagerPageFragment;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.PageParamsHost;
import au.com.melnelin.urhome.views.listeners.TextChangeListener;
import au.com.melnelin.urhome.webservice.CordellClient;
import au.com.melnelin.urhome.webservice.NetworkUtils;
import au.com.melnelin.urhome.webservice.UbApi;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImprovementOptionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImprovementStep component;
    private ArrayList<StepChoice> options;
    private String[] apiParams;
    private UbApi apiClient = CordellClient.getCordellApiClient();
    /**
     * Slot in the host's parameter list that this step's joined fragment fills.
     */
    private int paramIndex;
    private Context context;
    private PageParamsHost conditions;
    private TextChangeListener resultListener;

    /**
     * Component, pager and valueListener are read from the fragment once, here, so the adapter
     * keeps the references the fragment held at construction.
     */
    public ImprovementOptionAdapter(Context context, ArrayList<StepChoice> options, int paramIndex, ImprovementPagerPageFragment fragment) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.options = options;
        this.paramIndex = paramIndex;
        this.component = fragment.component;
        conditions = fragment.pager;
        resultListener = fragment.valueListener;
    }

    @Override
    public int getCount() {
        // The step's selected and parameter arrays are indexed by the same position as options, so
        // both must be at least options.size() long.
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OptionViewHolder viewHolder;
        final StepChoice choice = options.get(position);
        if (convertView == null) {

            viewHolder = new OptionViewHolder();
            convertView = inflater.inflate(R.layout.item_options_improvement, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_option_title_tv);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_option_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
            // On a recycled row the old listener is dropped, and a fresh one is set further down.
            viewHolder.checkBox.setOnClickListener(null);
        }
        viewHolder.title.setTypeface(FontUtils.getFontCondencedReg());
        viewHolder.title.setText(choice.getText());
        // The click handler reads the index from this tag, so it follows whichever row the view
        // currently shows.
        viewHolder.checkBox.setTag(position);
        boolean[] selectedBools = component.getSelectedValues();
        // The field is refreshed from the step on every bind, and the click handler writes into
        // this same array.
        apiParams = component.getApiParams();
        // Recycled checkboxes keep the previous row's state, so the stored flag is always applied.
        if (selectedBools[position]) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseParam = "";
                int pos = (int) v.getTag();
                // Flags are re-read at click time so that changes made by other rows are kept.
                boolean[] selectedBools = component.getSelectedValues();
                selectedBools[pos] = ((CheckBox) v).isChecked();

                component.setSelectedValues(selectedBools);

                if (((CheckBox) v).isChecked()) {
                    // A checked choice adds a fragment built from its API key and "y". An
                    // unchecked one gets "", which the join below skips.
                    apiParams[pos] = CordellClient.getNewParam(options.get(pos).getApiKey(), "y");
                } else {
                    apiParams[pos] = "";
                }
                component.setApiParams(apiParams);
                // Fragments are joined in option order, skipping null and empty ones. For example,
                // ["a", "", "b"] gives "ab".
                for (int j = 0; j < apiParams.length; j++) {
                    if (apiParams[j] != null && !apiParams[j].equals("")) {
                        baseParam += apiParams[j];
                    }
                }

                // This step's part goes into the host first. The host may then enable special
                // conditions, and the host's full base parameter, not just this step's, is what is
                // sent.
                conditions.setNewParam(baseParam, paramIndex);
                conditions.activeSpecialConditionsIfPossible();
                baseParam = conditions.getBaseParam();

                if (NetworkUtils.netIsConnected(context)) {
                    try {
                        // If building the encrypted key throws, the stack trace is printed and no
                        // request is made.
                        apiClient.getCalculationResult(baseParam, CordellClient.encryptedAPIKey(), new Callback<BigDecimal>() {
                            @Override
                            public void success(BigDecimal result, Response response) {
                                // The result is rounded half-up to whole units before formatting,
                                // so 1234.5 becomes 1235.
                                String resString = AppUtils.getFormattedPrice(result.setScale(0, RoundingMode.HALF_UP));
                                resultListener.onTextViewChanged(resString);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }

                        });


                    } catch (UnsupportedEncodingException | NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The cast requires the context given to the constructor to be an Activity.
                    UiUtils.showErrorDialog((Activity) context, R.string.connection_message_improvements);
                }
            }
        });

        return convertView;
    }

    public static class OptionViewHolder {
        public TextView title;
        public CheckBox checkBox;
    }
}
