/*
 * Looks up and holds typed references to the views of the fragment_design_approval layout, whose
 * root is a SwipeRefreshLayout. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or call bind on a view tree that already exists. bind finds
 * each required view by id below the root, stops at the first id it cannot find and reports it,
 * and otherwise hands every reference to the private constructor. Every instance therefore has all
 * of its fields set, and it keeps no state beyond these final references.
 */
package com.fennovo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.fennovo.app.R;

public final class FragmentDesignApprovalBinding implements ViewBinding {
    /**
     * Layout root as passed to bind; getRoot returns it, and swipeRefresh refers to this same
     * object, so the two fields are never different views.
     */
    @NonNull
    private final SwipeRefreshLayout rootView;
    /**
     * Each public field below is final and is filled once by bind from the view carrying the
     * matching R.id; bind throws before construction if any is absent, so the NonNull annotations
     * hold for every instance.
     */
    @NonNull
    public final TextView actionHintText;
    @NonNull
    public final com.google.android.material.chip.Chip allFilterChip;
    @NonNull
    public final com.google.android.material.chip.Chip approvalContactChip;
    @NonNull
    public final com.google.android.material.chip.Chip approvalModeChip;
    @NonNull
    public final RecyclerView approvalRecyclerView;
    @NonNull
    public final TextView approvalSubtitleText;
    @NonNull
    public final TextView approvalTitleText;
    @NonNull
    public final com.google.android.material.chip.Chip approvedFilterChip;
    @NonNull
    public final ImageView backPreviewImage;
    @NonNull
    public final MaterialButton backViewButton;
    @NonNull
    public final TextView categoryValue;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final ChipGroup filterChipGroup;
    @NonNull
    public final ImageView frontPreviewImage;
    @NonNull
    public final MaterialButton frontViewButton;
    @NonNull
    public final ImageView lanyardPreviewImage;
    @NonNull
    public final MaterialButton lanyardViewButton;
    @NonNull
    public final TextView materialValue;
    @NonNull
    public final TextInputEditText otpInputEdit;
    @NonNull
    public final MaterialCardView otpInputLayout;
    @NonNull
    public final TextView otpStatusText;
    @NonNull
    public final com.google.android.material.chip.Chip pendingFilterChip;
    @NonNull
    public final TextView previewSectionTitle;
    @NonNull
    public final TextView printTypeValue;
    @NonNull
    public final CircularProgressIndicator progressBar;
    @NonNull
    public final TextView quantityValue;
    @NonNull
    public final com.google.android.material.chip.Chip rejectedFilterChip;
    @NonNull
    public final TextInputEditText searchEdit;
    @NonNull
    public final MaterialCardView selectedDesignCard;
    @NonNull
    public final LinearLayout selectedDesignContent;
    @NonNull
    public final TextView selectedDesignEmpty;
    @NonNull
    public final TextView selectedDesignMeta;
    @NonNull
    public final TextView selectedDesignSubtitle;
    @NonNull
    public final TextView selectedDesignTitle;
    @NonNull
    public final com.google.android.material.chip.Chip selectedStatusChip;
    @NonNull
    public final MaterialButton sendOtpButton;
    @NonNull
    public final TextView summaryOutcomeText;
    @NonNull
    public final TextView summaryPendingValue;
    @NonNull
    public final TextView summaryTotalValue;
    @NonNull
    public final TextView summaryVerifiedValue;
    /**
     * Not looked up by id like the other fields: bind fills it by casting the root itself, so it
     * is the same object as rootView and getRoot().
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView timelineEmptyView;
    @NonNull
    public final RecyclerView timelineRecyclerView;
    @NonNull
    public final TextView timelineSectionTitle;
    @NonNull
    public final TextView updatedValue;
    @NonNull
    public final TextView verificationMethodValue;
    @NonNull
    public final TextView verificationTimeValue;
    @NonNull
    public final TextView verifiedByValue;
    @NonNull
    public final com.google.android.material.chip.Chip verifiedFilterChip;
    @NonNull
    public final MaterialButton verifyOtpButton;

    /**
     * Private, so bind is the only way to build an instance, and bind calls it only after every
     * lookup has succeeded. Many parameters share a type, such as the TextViews and Chips, so the
     * argument order at the call in bind must match this list exactly; swapping two same-typed
     * arguments still compiles but binds the wrong view to a field.
     */
    private FragmentDesignApprovalBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull TextView actionHintText, @NonNull com.google.android.material.chip.Chip allFilterChip,
            @NonNull com.google.android.material.chip.Chip approvalContactChip,
            @NonNull com.google.android.material.chip.Chip approvalModeChip,
            @NonNull RecyclerView approvalRecyclerView, @NonNull TextView approvalSubtitleText,
            @NonNull TextView approvalTitleText,
            @NonNull com.google.android.material.chip.Chip approvedFilterChip,
            @NonNull ImageView backPreviewImage, @NonNull MaterialButton backViewButton,
            @NonNull TextView categoryValue, @NonNull TextView emptyView,
            @NonNull ChipGroup filterChipGroup, @NonNull ImageView frontPreviewImage,
            @NonNull MaterialButton frontViewButton, @NonNull ImageView lanyardPreviewImage,
            @NonNull MaterialButton lanyardViewButton, @NonNull TextView materialValue,
            @NonNull TextInputEditText otpInputEdit, @NonNull MaterialCardView otpInputLayout,
            @NonNull TextView otpStatusText,
            @NonNull com.google.android.material.chip.Chip pendingFilterChip,
            @NonNull TextView previewSectionTitle, @NonNull TextView printTypeValue,
            @NonNull CircularProgressIndicator progressBar, @NonNull TextView quantityValue,
            @NonNull com.google.android.material.chip.Chip rejectedFilterChip,
            @NonNull TextInputEditText searchEdit, @NonNull MaterialCardView selectedDesignCard,
            @NonNull LinearLayout selectedDesignContent, @NonNull TextView selectedDesignEmpty,
            @NonNull TextView selectedDesignMeta, @NonNull TextView selectedDesignSubtitle,
            @NonNull TextView selectedDesignTitle,
            @NonNull com.google.android.material.chip.Chip selectedStatusChip,
            @NonNull MaterialButton sendOtpButton, @NonNull TextView summaryOutcomeText,
            @NonNull TextView summaryPendingValue, @NonNull TextView summaryTotalValue,
            @NonNull TextView summaryVerifiedValue, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull TextView timelineEmptyView, @NonNull RecyclerView timelineRecyclerView,
            @NonNull TextView timelineSectionTitle, @NonNull TextView updatedValue,
            @NonNull TextView verificationMethodValue, @NonNull TextView verificationTimeValue,
            @NonNull TextView verifiedByValue,
            @NonNull com.google.android.material.chip.Chip verifiedFilterChip,
            @NonNull MaterialButton verifyOtpButton) {
        // Plain field assignments in parameter order; nothing is copied or checked here, because
        // bind has already rejected null lookups.
        this.rootView = rootView;
        this.actionHintText = actionHintText;
        this.allFilterChip = allFilterChip;
        this.approvalContactChip = approvalContactChip;
        this.approvalModeChip = approvalModeChip;
        this.approvalRecyclerView = approvalRecyclerView;
        this.approvalSubtitleText = approvalSubtitleText;
        this.approvalTitleText = approvalTitleText;
        this.approvedFilterChip = approvedFilterChip;
        this.backPreviewImage = backPreviewImage;
        this.backViewButton = backViewButton;
        this.categoryValue = categoryValue;
        this.emptyView = emptyView;
        this.filterChipGroup = filterChipGroup;
        this.frontPreviewImage = frontPreviewImage;
        this.frontViewButton = frontViewButton;
        this.lanyardPreviewImage = lanyardPreviewImage;
        this.lanyardViewButton = lanyardViewButton;
        this.materialValue = materialValue;
        this.otpInputEdit = otpInputEdit;
        this.otpInputLayout = otpInputLayout;
        this.otpStatusText = otpStatusText;
        this.pendingFilterChip = pendingFilterChip;
        this.previewSectionTitle = previewSectionTitle;
        this.printTypeValue = printTypeValue;
        this.progressBar = progressBar;
        this.quantityValue = quantityValue;
        this.rejectedFilterChip = rejectedFilterChip;
        this.searchEdit = searchEdit;
        this.selectedDesignCard = selectedDesignCard;
        this.selectedDesignContent = selectedDesignContent;
        this.selectedDesignEmpty = selectedDesignEmpty;
        this.selectedDesignMeta = selectedDesignMeta;
        this.selectedDesignSubtitle = selectedDesignSubtitle;
        this.selectedDesignTitle = selectedDesignTitle;
        this.selectedStatusChip = selectedStatusChip;
        this.sendOtpButton = sendOtpButton;
        this.summaryOutcomeText = summaryOutcomeText;
        this.summaryPendingValue = summaryPendingValue;
        this.summaryTotalValue = summaryTotalValue;
        this.summaryVerifiedValue = summaryVerifiedValue;
        this.swipeRefresh = swipeRefresh;
        this.timelineEmptyView = timelineEmptyView;
        this.timelineRecyclerView = timelineRecyclerView;
        this.timelineSectionTitle = timelineSectionTitle;
        this.updatedValue = updatedValue;
        this.verificationMethodValue = verificationMethodValue;
        this.verificationTimeValue = verificationTimeValue;
        this.verifiedByValue = verifiedByValue;
        this.verifiedFilterChip = verifiedFilterChip;
        this.verifyOtpButton = verifyOtpButton;
    }

    /**
     * Returns the root passed to bind, narrowed to SwipeRefreshLayout, which satisfies the
     * ViewBinding contract with a more specific type.
     */
    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for callers with no parent to attach to; it forwards a null parent and
     * attachToParent false to the three-argument inflate.
     */
    @NonNull
    public static FragmentDesignApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build LayoutParams from, so layout_
        // attributes on the layout's root element are not turned into params; the caller supplies
        // params when it later adds the root somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates fragment_design_approval and binds it. When parent is non-null it is used to create
     * the root's LayoutParams; when attachToParent is true the root is also added to parent, so
     * that case requires a non-null parent.
     */
    @NonNull
    public static FragmentDesignApprovalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching, even when the caller asked to attach:
        // LayoutInflater.inflate with attach true returns the parent instead of the inflated root,
        // and bind needs the layout's own root. Passing parent still lets the inflater create
        // matching LayoutParams for the root.
        View root = inflater.inflate(R.layout.fragment_design_approval, parent, false);
        if (attachToParent) {
            // Attaches by hand after inflating, using the LayoutParams created at inflation, which
            // gives the same result as attaching inside inflate while keeping the root in hand.
            parent.addView(root);
        }
        // Any missing view in the freshly inflated layout surfaces here as the
        // NullPointerException thrown by bind.
        return bind(root);
    }

    /**
     * Binds to an already inflated tree. rootView must be a SwipeRefreshLayout and must contain
     * every id looked up below; a missing id throws NullPointerException naming that id, and a
     * root of another ViewGroup type with all ids present throws ClassCastException at the cast
     * into swipeRefresh.
     */
    @NonNull
    public static FragmentDesignApprovalBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup just failed, which the error message after the block reports.
        int id;
        // Labeled block used as a shared failure path: the success path returns from inside it, so
        // control reaches the code after the block only through one of the breaks.
        missingId: {
            id = R.id.actionHintText;
            // findChildViewById searches the subtrees of the root's direct children, not the root
            // itself, and returns null if the root is not a ViewGroup; a root of the wrong kind
            // therefore fails here first, naming actionHintText. The result type is inferred from
            // the variable, so a view of another class under this id throws ClassCastException
            // instead of returning null.
            TextView actionHintText = ViewBindings.findChildViewById(rootView, id);
            // Each check follows the same pattern: record the id, look it up, break on null.
            // Lookups run in the alphabetical order of the field names, so when several views are
            // absent only the first in that order is reported.
            if (actionHintText == null) {
                break missingId;
            }

            // Each Chip is found by id through the whole subtree under the root, independent of
            // which container holds it, so moving a chip into or out of filterChipGroup in the
            // layout does not change this lookup.
            id = R.id.allFilterChip;
            com.google.android.material.chip.Chip allFilterChip = ViewBindings.findChildViewById(rootView, id);
            if (allFilterChip == null) {
                break missingId;
            }

            id = R.id.approvalContactChip;
            com.google.android.material.chip.Chip approvalContactChip = ViewBindings.findChildViewById(rootView, id);
            if (approvalContactChip == null) {
                break missingId;
            }

            id = R.id.approvalModeChip;
            com.google.android.material.chip.Chip approvalModeChip = ViewBindings.findChildViewById(rootView, id);
            if (approvalModeChip == null) {
                break missingId;
            }

            id = R.id.approvalRecyclerView;
            RecyclerView approvalRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (approvalRecyclerView == null) {
                break missingId;
            }

            id = R.id.approvalSubtitleText;
            TextView approvalSubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (approvalSubtitleText == null) {
                break missingId;
            }

            id = R.id.approvalTitleText;
            TextView approvalTitleText = ViewBindings.findChildViewById(rootView, id);
            if (approvalTitleText == null) {
                break missingId;
            }

            id = R.id.approvedFilterChip;
            com.google.android.material.chip.Chip approvedFilterChip = ViewBindings.findChildViewById(rootView, id);
            if (approvedFilterChip == null) {
                break missingId;
            }

            id = R.id.backPreviewImage;
            ImageView backPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (backPreviewImage == null) {
                break missingId;
            }

            id = R.id.backViewButton;
            MaterialButton backViewButton = ViewBindings.findChildViewById(rootView, id);
            if (backViewButton == null) {
                break missingId;
            }

            id = R.id.categoryValue;
            TextView categoryValue = ViewBindings.findChildViewById(rootView, id);
            if (categoryValue == null) {
                break missingId;
            }

            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.filterChipGroup;
            // If the layout uses one id on several views, the first match found in child order is
            // returned, and the others stay unreachable through this binding.
            ChipGroup filterChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (filterChipGroup == null) {
                break missingId;
            }

            id = R.id.frontPreviewImage;
            ImageView frontPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (frontPreviewImage == null) {
                break missingId;
            }

            id = R.id.frontViewButton;
            MaterialButton frontViewButton = ViewBindings.findChildViewById(rootView, id);
            if (frontViewButton == null) {
                break missingId;
            }

            id = R.id.lanyardPreviewImage;
            ImageView lanyardPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (lanyardPreviewImage == null) {
                break missingId;
            }

            id = R.id.lanyardViewButton;
            MaterialButton lanyardViewButton = ViewBindings.findChildViewById(rootView, id);
            if (lanyardViewButton == null) {
                break missingId;
            }

            id = R.id.materialValue;
            TextView materialValue = ViewBindings.findChildViewById(rootView, id);
            if (materialValue == null) {
                break missingId;
            }

            id = R.id.otpInputEdit;
            TextInputEditText otpInputEdit = ViewBindings.findChildViewById(rootView, id);
            if (otpInputEdit == null) {
                break missingId;
            }

            id = R.id.otpInputLayout;
            MaterialCardView otpInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (otpInputLayout == null) {
                break missingId;
            }

            id = R.id.otpStatusText;
            TextView otpStatusText = ViewBindings.findChildViewById(rootView, id);
            if (otpStatusText == null) {
                break missingId;
            }

            id = R.id.pendingFilterChip;
            com.google.android.material.chip.Chip pendingFilterChip = ViewBindings.findChildViewById(rootView, id);
            if (pendingFilterChip == null) {
                break missingId;
            }

            id = R.id.previewSectionTitle;
            TextView previewSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (previewSectionTitle == null) {
                break missingId;
            }

            id = R.id.printTypeValue;
            TextView printTypeValue = ViewBindings.findChildViewById(rootView, id);
            if (printTypeValue == null) {
                break missingId;
            }

            id = R.id.progressBar;
            // Typed as CircularProgressIndicator; if the layout declares another progress widget
            // under this id, the assignment throws ClassCastException rather than reaching the
            // null check.
            CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.quantityValue;
            TextView quantityValue = ViewBindings.findChildViewById(rootView, id);
            if (quantityValue == null) {
                break missingId;
            }

            id = R.id.rejectedFilterChip;
            com.google.android.material.chip.Chip rejectedFilterChip = ViewBindings.findChildViewById(rootView, id);
            if (rejectedFilterChip == null) {
                break missingId;
            }

            id = R.id.searchEdit;
            TextInputEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
            if (searchEdit == null) {
                break missingId;
            }

            id = R.id.selectedDesignCard;
            MaterialCardView selectedDesignCard = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignCard == null) {
                break missingId;
            }

            id = R.id.selectedDesignContent;
            LinearLayout selectedDesignContent = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignContent == null) {
                break missingId;
            }

            id = R.id.selectedDesignEmpty;
            TextView selectedDesignEmpty = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignEmpty == null) {
                break missingId;
            }

            id = R.id.selectedDesignMeta;
            TextView selectedDesignMeta = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignMeta == null) {
                break missingId;
            }

            id = R.id.selectedDesignSubtitle;
            TextView selectedDesignSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignSubtitle == null) {
                break missingId;
            }

            id = R.id.selectedDesignTitle;
            TextView selectedDesignTitle = ViewBindings.findChildViewById(rootView, id);
            if (selectedDesignTitle == null) {
                break missingId;
            }

            id = R.id.selectedStatusChip;
            com.google.android.material.chip.Chip selectedStatusChip = ViewBindings.findChildViewById(rootView, id);
            if (selectedStatusChip == null) {
                break missingId;
            }

            id = R.id.sendOtpButton;
            MaterialButton sendOtpButton = ViewBindings.findChildViewById(rootView, id);
            if (sendOtpButton == null) {
                break missingId;
            }

            id = R.id.summaryOutcomeText;
            TextView summaryOutcomeText = ViewBindings.findChildViewById(rootView, id);
            if (summaryOutcomeText == null) {
                break missingId;
            }

            id = R.id.summaryPendingValue;
            TextView summaryPendingValue = ViewBindings.findChildViewById(rootView, id);
            if (summaryPendingValue == null) {
                break missingId;
            }

            id = R.id.summaryTotalValue;
            TextView summaryTotalValue = ViewBindings.findChildViewById(rootView, id);
            if (summaryTotalValue == null) {
                break missingId;
            }

            id = R.id.summaryVerifiedValue;
            TextView summaryVerifiedValue = ViewBindings.findChildViewById(rootView, id);
            if (summaryVerifiedValue == null) {
                break missingId;
            }

            // The root cannot be found by findChildViewById, which only searches below it, so it
            // is taken directly. This cast runs after the first forty lookups, so with a root of
            // another type and those ids present, the error is a ClassCastException, not the
            // missing-id message.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

            // Lookups continue after the root cast with no change of pattern; id is updated before
            // each one so a failure from here on still reports the right name.
            id = R.id.timelineEmptyView;
            TextView timelineEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (timelineEmptyView == null) {
                break missingId;
            }

            id = R.id.timelineRecyclerView;
            RecyclerView timelineRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (timelineRecyclerView == null) {
                break missingId;
            }

            id = R.id.timelineSectionTitle;
            TextView timelineSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (timelineSectionTitle == null) {
                break missingId;
            }

            id = R.id.updatedValue;
            TextView updatedValue = ViewBindings.findChildViewById(rootView, id);
            if (updatedValue == null) {
                break missingId;
            }

            id = R.id.verificationMethodValue;
            TextView verificationMethodValue = ViewBindings.findChildViewById(rootView, id);
            if (verificationMethodValue == null) {
                break missingId;
            }

            id = R.id.verificationTimeValue;
            TextView verificationTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (verificationTimeValue == null) {
                break missingId;
            }

            id = R.id.verifiedByValue;
            TextView verifiedByValue = ViewBindings.findChildViewById(rootView, id);
            if (verifiedByValue == null) {
                break missingId;
            }

            id = R.id.verifiedFilterChip;
            com.google.android.material.chip.Chip verifiedFilterChip = ViewBindings.findChildViewById(rootView, id);
            if (verifiedFilterChip == null) {
                break missingId;
            }

            // Last required view; once it is found, every local is non-null and the constructor
            // call below cannot receive a null reference.
            id = R.id.verifyOtpButton;
            MaterialButton verifyOtpButton = ViewBindings.findChildViewById(rootView, id);
            if (verifyOtpButton == null) {
                break missingId;
            }

            // Casts rootView again for the constructor's first parameter; the cast cannot fail
            // here because the same cast already succeeded for swipeRefresh above.
            return new FragmentDesignApprovalBinding((SwipeRefreshLayout) rootView, actionHintText,
                    allFilterChip, approvalContactChip, approvalModeChip, approvalRecyclerView,
                    approvalSubtitleText, approvalTitleText, approvedFilterChip, backPreviewImage,
                    backViewButton, categoryValue, emptyView, filterChipGroup, frontPreviewImage,
                    frontViewButton, lanyardPreviewImage, lanyardViewButton, materialValue,
                    otpInputEdit, otpInputLayout, otpStatusText, pendingFilterChip,
                    previewSectionTitle, printTypeValue, progressBar, quantityValue,
                    rejectedFilterChip, searchEdit, selectedDesignCard, selectedDesignContent,
                    selectedDesignEmpty, selectedDesignMeta, selectedDesignSubtitle,
                    selectedDesignTitle, selectedStatusChip, sendOtpButton, summaryOutcomeText,
                    summaryPendingValue, summaryTotalValue, summaryVerifiedValue, swipeRefresh,
                    timelineEmptyView, timelineRecyclerView, timelineSectionTitle, updatedValue,
                    verificationMethodValue, verificationTimeValue, verifiedByValue,
                    verifiedFilterChip, verifyOtpButton);
        }
        // Reached only via a break, with id holding the failed lookup. getResourceName turns the
        // integer into its package:type/entry form, so for example a layout lacking quantityValue
        // but having every view before it in lookup order produces a message ending in
        // id/quantityValue, even if later views such as verifyOtpButton are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException carrying the resource name, so the failure points at the
        // layout entry that is absent instead of at a later dereference of an unset field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
