package lansanix.cgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import lansanix.cgm.R;
import lansanix.cgm.databinding.ActivityChooseSleepBlanketBinding;
import lansanix.cgm.databinding.ItemBlanketBinding;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.viewmodel.ChooseSleepBlanketViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose blanket filter tags by room type and by room surfaces. The tags passed by
 * start() come in checked; Apply hands the checked tags back under EXTRA_BLANKETS with RESULT_OK.
 * Up and Back finish with RESULT_CANCELED, so the caller keeps its tags. The view model's
 * special-condition tags are not offered: the layout has no section for them.
 */
public class ChooseSleepBlanketActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_BLANKETS = "extra_blankets";

    ActivityChooseSleepBlanketBinding binding;
    ChooseSleepBlanketViewModel viewModel = new ChooseSleepBlanketViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_sleep_blanket);
        binding.setViewModel(viewModel);

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar holds its own title view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        List<BedroomBlanket> chosen = (List<BedroomBlanket>) getIntent().getSerializableExtra(EXTRA_BLANKETS);
        addRows(binding.roomTypeLayout, viewModel.typeBlankets, chosen);
        addRows(binding.roomAbsorptionLayout, viewModel.absorptionBlankets, chosen);

        binding.actionApply.setOnClickListener(this);
        binding.clearRoomType.setOnClickListener(this);
        binding.clearRoomAbsorptionType.setOnClickListener(this);
    }

    /**
     * Adds one row per tag below the section's header, checked when an equal tag (same name and
     * description) was passed in. A tap checks the row and unchecks the rest of the section; a
     * tap on the checked row unchecks it. One tag per section is enough, because each blanket has
     * one room type and one surface type and the filter keeps only blankets matching every tag.
     */
    private void addRows(LinearLayout section, final List<BedroomBlanket> blankets, List<BedroomBlanket> chosen) {
        View.OnClickListener rowListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag is its item (set by ItemBlanketBinding).
                for (BedroomBlanket blanket : blankets) {
                    blanket.checked.set(blanket == view.getTag() && !blanket.checked.get());
                }
            }
        };
        for (BedroomBlanket blanket : blankets) {
            blanket.checked.set(chosen.contains(blanket));
            ItemBlanketBinding row = ItemBlanketBinding.inflate(getLayoutInflater(), section, true);
            row.setItem(blanket);
            row.setOnClickListener(rowListener);
        }
    }

    private void clear(List<BedroomBlanket> blankets) {
        for (BedroomBlanket blanket : blankets) {
            blanket.checked.set(false);
        }
    }

    private void apply() {
        ArrayList<BedroomBlanket> tags = new ArrayList<>();
        for (BedroomBlanket blanket : viewModel.typeBlankets) {
            if (blanket.checked.get()) {
                tags.add(blanket);
            }
        }
        for (BedroomBlanket blanket : viewModel.absorptionBlankets) {
            if (blanket.checked.get()) {
                tags.add(blanket);
            }
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_BLANKETS, tags));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_apply:
                apply();
                break;
            case R.id.clearRoomType:
                clear(viewModel.typeBlankets);
                break;
            case R.id.clearRoomAbsorptionType:
                clear(viewModel.absorptionBlankets);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Started from the fragment, so the result comes back to the fragment's onActivityResult
     * with requestCode, also when the fragment is nested.
     */
    public static void start(Fragment fragment, ObservableArrayList<BedroomBlanket> tags, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ChooseSleepBlanketActivity.class);
        intent.putExtra(EXTRA_BLANKETS, tags);
        fragment.startActivityForResult(intent, requestCode);
    }
}
