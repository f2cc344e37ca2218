/*
 * Collects a birth date and sex from the user and returns them to the caller as an activity
 * result. onCreate reads the NAME extra and builds year, month and day lists, each with a
 * NumberPicker and a confirm dialog. Confirming a year or month calls checkDateOfMonth, which
 * resizes the shared day list and day picker to fit the chosen month. Each picker position is an
 * index into its list. onClick opens the dialogs and toggles the two sex buttons; agree packs
 * DATE_OF_BIRTH and SEX into a RESULT_OK intent, while back returns RESULT_CANCELED.
 */
package com.garrirex.dataonline.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.ActivityTermsBinding;
import com.garrirex.dataonline.utility.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class TermsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "TermsActivity";

    private ActivityTermsBinding binding;
    /**
     * Shown in tvName only and not sent back in the result; getStringExtra returns null when the
     * caller put no NAME extra.
     */
    private String name;

    /**
     * Created once in onCreate and reused by checkDateOfMonth to count a month's days; its year
     * and month fields are overwritten on each check.
     */
    private Calendar calendar;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private AlertDialog yearDialog;
    private AlertDialog monthDialog;
    private AlertDialog dayDialog;

    /**
     * Display strings behind the pickers. A picker's value is a position in its list, and the OK
     * handlers turn that position back into text with get(position).
     */
    ArrayList<String> years = new ArrayList<>(0);
    ArrayList<String> months = new ArrayList<>(0);
    /**
     * Starts with the placeholder string at position 0, so position n holds day n.
     */
    ArrayList<String> days = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTermsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        binding.navTerms.btBack.setOnClickListener(this);
        binding.frYear.setOnClickListener(this);
        binding.frMonth.setOnClickListener(this);
        binding.frDay.setOnClickListener(this);
        binding.frMale.setOnClickListener(this);
        binding.frFemale.setOnClickListener(this);
        binding.btAgree.setOnClickListener(this);

        name = getIntent().getStringExtra("NAME");
        Logger.v("NAME", name);
        binding.tvName.setText(name);

        // Male is the starting choice, matching the "male" fallback used when the agree button
        // builds the result.
        binding.btMale.setSelected(true);
        binding.btFemale.setSelected(false);

        calendar = Calendar.getInstance();

        years.clear();
        // One entry per year from 1900 to the current year inclusive, oldest first.
        for (int i = 1900; i <= calendar.get(Calendar.YEAR); i++) {
            years.add(String.valueOf(i));
        }

        yearPicker = new NumberPicker(this);
        yearPicker.setMinValue(0);
        // Positions run from 0 to size-1, and setDisplayedValues shows the strings in place of the
        // numbers. With wrapping off, the wheel stops at both ends.
        yearPicker.setMaxValue(years.size() - 1);
        yearPicker.setDisplayedValues(years.toArray(new String[0]));
        yearPicker.setWrapSelectorWheel(false);
        // Position 100 is the 101st entry counting from 1900, year 2000, as the starting wheel
        // position. tvYear stays empty until OK is pressed.
        yearPicker.setValue(100);

        yearDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                .setTitle(R.string.terms_year)
                .setView(yearPicker)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button writes the text view. Cancel leaves it unchanged, and
                        // setCancelable(false) blocks dismissing by back press or outside touch.
                        int position = yearPicker.getValue();
                        binding.tvYear.setText(years.get(position));
                        // A new year can change February's length, so the day list is checked
                        // again.
                        checkDateOfMonth();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();

        months.clear();
        for (int i = 1; i <= 12; i++) {
            // Zero-padded, so 1 becomes "01" and the joined date has fixed-width fields.
            months.add(String.format("%02d", i));
        }

        monthPicker = new NumberPicker(this);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.size() - 1);
        monthPicker.setDisplayedValues(months.toArray(new String[0]));
        monthPicker.setWrapSelectorWheel(false);
        // Position 0 is January.
        monthPicker.setValue(0);

        monthDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                .setTitle(R.string.terms_month)
                .setView(monthPicker)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = monthPicker.getValue();
                        binding.tvMonth.setText(months.get(position));
                        // Checks the day list again for the newly chosen month.
                        checkDateOfMonth();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();

        days.clear();
        // The placeholder at position 0 means no day is chosen; checkDateOfMonth and the agree
        // button both compare against it.
        days.add(getString(R.string.terms_default_day));
        for (int i = 1; i <= 31; i++) {
            days.add(String.format("%02d", i));
        }

        dayPicker = new NumberPicker(this);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(days.size() - 1);
        dayPicker.setDisplayedValues(days.toArray(new String[0]));
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setValue(0);

        dayDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                .setTitle(R.string.terms_day)
                .setView(dayPicker)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = dayPicker.getValue();
                        // Only the text changes here; the chosen day does not feed back into the
                        // day list.
                        binding.tvDay.setText(days.get(position));
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Parses year, month and day from the text views, reading an empty field or the day
     * placeholder as 0. Once both year and month are set, it sizes days and the day picker to the
     * number of days the calendar reports for that month. The list is rebuilt only when its size
     * differs from that count, so a later check on a month of the same length changes nothing.
     */
    private void checkDateOfMonth() {
        int thisYear = 0;
        if (!TextUtils.isEmpty(binding.tvYear.getText())) {
            thisYear = Integer.parseInt(binding.tvYear.getText().toString());
        }
        int thisMonth = 0;
        if (!TextUtils.isEmpty(binding.tvMonth.getText())) {
            thisMonth = Integer.parseInt(binding.tvMonth.getText().toString());
        }
        int thisDay = 0;
        if (!TextUtils.isEmpty(binding.tvDay.getText()) && !binding.tvDay.getText().equals(getString(R.string.terms_default_day))) {
            thisDay = Integer.parseInt(binding.tvDay.getText().toString());
        }

        // Without both values there is no month to size the list by, so the existing day list
        // stays.
        if (thisYear == 0 || thisMonth == 0) {
            return;
        }

        calendar.set(Calendar.YEAR, thisYear);
        // Calendar.MONTH counts from zero, so "02" becomes 1 for February.
        calendar.set(Calendar.MONTH, thisMonth - 1);
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The list holds the placeholder plus one entry per day.
        if (days.size() - 1 != maxDayOfMonth) {
            days.clear();
            days.add(getString(R.string.terms_default_day));
            for (int i = 1; i <= maxDayOfMonth; i++) {
                days.add(String.format("%02d", i));
            }

            // The list has one more entry than the month has days because of the placeholder. For
            // example, 30 days gives 31 entries and a max position of 30. The old values are
            // dropped first, so the new maximum never reads past their end.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(days.size() - 1);
            dayPicker.setDisplayedValues(days.toArray(new String[0]));
            dayDialog.setView(dayPicker);

            // Clamp a chosen day that no longer exists in the selected month
            if (thisDay > maxDayOfMonth) {
                dayPicker.setValue(maxDayOfMonth);
                binding.tvDay.setText(String.format("%02d", maxDayOfMonth));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back leaves with RESULT_CANCELED and an intent without extras, so the caller gets no
        // date or sex.
        if (v == binding.navTerms.btBack) {
            Logger.v("onClickBack");
            Intent resultIntent = new Intent();
            setResult(RESULT_CANCELED, resultIntent);
            finish();
            return;
        }
        if (v == binding.frYear) {
            // Builds the same dialog as onCreate if the field is unset, then shows it. The picker
            // keeps its last position between openings.
            if (yearDialog == null) {
                yearDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                        .setTitle(R.string.terms_year)
                        .setView(yearPicker)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int position = yearPicker.getValue();
                                binding.tvYear.setText(years.get(position));
                                checkDateOfMonth();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create();
            }

            yearDialog.show();
            return;
        }
        if (v == binding.frMonth) {
            // Same pattern as the year dialog, backed by monthPicker and months.
            if (monthDialog == null) {
                monthDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                        .setTitle(R.string.terms_month)
                        .setView(monthPicker)
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int position = monthPicker.getValue();
                                binding.tvMonth.setText(months.get(position));
                                checkDateOfMonth();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create();
            }

            monthDialog.show();
            return;
        }
        if (v == binding.frDay) {
            // Same pattern, backed by dayPicker and whatever day list checkDateOfMonth last built.
            if (dayDialog == null) {
                dayDialog = new AlertDialog.Builder(TermsActivity.this, R.style.AppDialog)
                        .setTitle(R.string.terms_day)
                        .setView(dayPicker)
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int position = dayPicker.getValue();
                                binding.tvDay.setText(days.get(position));
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create();
            }

            dayDialog.show();
            return;
        }
        if (v == binding.frMale) {
            // The two buttons act as a pair with one selected, and the agree button reads the
            // choice through btFemale.
            binding.btMale.setSelected(true);
            binding.btFemale.setSelected(false);
            return;
        }
        if (v == binding.frFemale) {
            binding.btMale.setSelected(false);
            binding.btFemale.setSelected(true);
            return;
        }
        if (v == binding.btAgree) {
            Logger.v("onClickAgree");
            String dateOfBirth = "";
            // All three parts must be set and the day must not be the placeholder. Otherwise
            // dateOfBirth stays empty and is still sent.
            if (!TextUtils.isEmpty(binding.tvYear.getText())
                    && !TextUtils.isEmpty(binding.tvMonth.getText())
                    && !TextUtils.isEmpty(binding.tvDay.getText())
                    && !binding.tvDay.getText().equals(getString(R.string.terms_default_day))) {
                // Joins the padded texts as year-month-day, for example "2000-02-09".
                dateOfBirth = String.format("%s-%s-%s", binding.tvYear.getText().toString(), binding.tvMonth.getText().toString(), binding.tvDay.getText().toString());
            }
            // Defaults to male unless the female button is selected.
            String sex = "male";
            if (binding.btFemale.isSelected()) {
                sex = "female";
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("DATE_OF_BIRTH", dateOfBirth);
            resultIntent.putExtra("SEX", sex);
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }
    }
}
