/*
 * Renders one contact as a scrolling list: row 0 shows the contact's own region, address, phone,
 * email and fax, and each later row shows one entry of its people list. Binding and click handling
 * both map adapter position p > 0 to people index p - 1, which is why the item count is the people
 * count plus one. Every row inflates the same row_contact layout and shows or hides its parts per
 * row. Subclasses decide what a tap does by implementing onClickEmail and onClickPhone, which the
 * holder's listeners call with the value from the tapped row.
 */
package com.torlarex.taagcargo.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlarex.taagcargo.R;

/**
 * Adapter for Contacts
 */
public abstract class AdapterContacts extends RecyclerView.Adapter<AdapterContacts.ViewHolder> {

    /**
     * Single source of data for every row and every click; it is read on each bind and each click,
     * so changes to it appear only after the adapter is notified.
     */
    private Contact contact;


    /***********************************
     *
     * Adapter constructor
     *
     * @param c : Contact
     */
    public AdapterContacts(Contact c) {
        contact = c;
    }


    /***********************************
     *
     * Create a ViewHolder that stores a new inflated view
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, // Parent ViewGroup
                                         int viewType) {

        // Inflate the custom layout
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);

        // Return a new ViewHolder containing the inflated layout
        return new ViewHolder(layoutView);
    }


    /***********************************
     * Populate the row layout
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both branches set the visibility of every part because holders are recycled: a view
        // hidden for one row would otherwise stay hidden when the holder is reused for another.
        if (position == 0) {

            holder.layoutTop.setVisibility(View.VISIBLE);
            holder.layoutDivider.setVisibility(View.GONE);

            // An empty string hides the field; a null value from a getter would throw here, so the
            // contact's fields are expected to be non-null.
            holder.title.setVisibility(contact.getRegion().length() > 0 ? View.VISIBLE : View.GONE);
            holder.title.setText(contact.getRegion());

            holder.address.setVisibility(contact.getAddress().length() > 0 ? View.VISIBLE : View.GONE);
            holder.address.setText(contact.getAddress());

            holder.layoutPhone.setVisibility(contact.getPhone().length() > 0 ? View.VISIBLE : View.GONE);
            holder.phone.setText(contact.getPhone());

            // The contact's own row has no mobile number, so that block is always hidden here.
            holder.layoutMobile.setVisibility(View.GONE);

            holder.layoutEmail.setVisibility(contact.getEmail().length() > 0 ? View.VISIBLE : View.GONE);
            holder.email.setText(contact.getEmail());

            holder.layoutFax.setVisibility(contact.getFax().length() > 0 ? View.VISIBLE : View.GONE);
            holder.fax.setText(contact.getFax());

            holder.layoutBottom.setVisibility(View.GONE);

        }
        else {

            holder.layoutTop.setVisibility(View.GONE);
            holder.layoutDivider.setVisibility(View.VISIBLE);

            // The title line shows whenever either the title or the name is non-empty.
            holder.title.setVisibility((contact.getPeoples().get(position - 1).getTitle().length() > 0 || contact.getPeoples().get(position - 1).getName().length() > 0) ? View.VISIBLE : View.GONE);
            // The title takes precedence; with title "" and name "N" the row's heading reads "N".
            holder.title.setText(contact.getPeoples().get(position - 1).getTitle().length() > 0 ? contact.getPeoples().get(position - 1).getTitle() : contact.getPeoples().get(position - 1).getName());

            // The address view is reused for the person's name only when both title and name are
            // set; otherwise the name is already in the heading and is not shown twice.
            holder.address.setVisibility((contact.getPeoples().get(position - 1).getTitle().length() > 0 && contact.getPeoples().get(position - 1).getName().length() > 0) ? View.VISIBLE : View.GONE);
            holder.address.setText(contact.getPeoples().get(position - 1).getName());

            holder.layoutPhone.setVisibility(contact.getPeoples().get(position - 1).getPhone().length() > 0 ? View.VISIBLE : View.GONE);
            holder.phone.setText(contact.getPeoples().get(position - 1).getPhone());

            holder.layoutMobile.setVisibility(contact.getPeoples().get(position - 1).getMobile().length() > 0 ? View.VISIBLE : View.GONE);
            holder.mobile.setText(contact.getPeoples().get(position - 1).getMobile());

            holder.layoutEmail.setVisibility(contact.getPeoples().get(position - 1).getEmail().length() > 0 ? View.VISIBLE : View.GONE);
            holder.email.setText(contact.getPeoples().get(position - 1).getEmail());

            holder.layoutFax.setVisibility(contact.getPeoples().get(position - 1).getFax().length() > 0 ? View.VISIBLE : View.GONE);
            holder.fax.setText(contact.getPeoples().get(position - 1).getFax());

            // The bottom block appears only on the last row: with 3 people the rows are 0 to 3,
            // and only position 3 equals the size.
            holder.layoutBottom.setVisibility(position == contact.getPeoples().size() ? View.VISIBLE : View.GONE);
        }
    }


    /***********************************
     * Return the size of the dataset
     * @return
     */
    @Override
    public int getItemCount() {
        // One extra row for the contact itself ahead of its people; with an empty people list the
        // count is 1 and only row 0 is shown.
        return contact.getPeoples().size() + 1;
    }


    /***********************************
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per holder so binding does not search the layout again for each
         * row.
         */
        public FrameLayout layoutTop;
        public FrameLayout layoutDivider;
        public TextView title;
        public TextView address;
        public LinearLayout layoutPhone;
        public TextView phone;
        public LinearLayout layoutMobile;
        public TextView mobile;
        public LinearLayout layoutEmail;
        public TextView email;
        public LinearLayout layoutFax;
        public TextView fax;
        public FrameLayout layoutBottom;

        public ViewHolder(View itemView) {

            super(itemView);

            this.layoutTop = itemView.findViewById(R.id.layout_top);
            this.layoutDivider = itemView.findViewById(R.id.layout_divider);
            this.title = itemView.findViewById(R.id.field_title);
            this.address = itemView.findViewById(R.id.field_address);
            this.layoutPhone = itemView.findViewById(R.id.layout_telephone);
            this.phone = itemView.findViewById(R.id.field_telephone);
            this.layoutMobile = itemView.findViewById(R.id.layout_mobile);
            this.mobile = itemView.findViewById(R.id.field_mobile);
            this.layoutEmail = itemView.findViewById(R.id.layout_email);
            this.email = itemView.findViewById(R.id.field_email);
            this.layoutFax = itemView.findViewById(R.id.layout_fax);
            this.fax = itemView.findViewById(R.id.field_fax);
            this.layoutBottom = itemView.findViewById(R.id.layout_bottom);

            // Rows after the first one show the people, offset by one
            email.setOnClickListener(new View.OnClickListener() {
                // Each listener reads getAdapterPosition() at click time rather than capturing the
                // bound position, so the value matches the row the holder shows now.
                @Override
                public void onClick(View view) {
                    // Position 0 uses the contact's own email; any other position uses the person
                    // at position - 1.
                    onClickEmail(getAdapterPosition() == 0 ? contact.getEmail() : contact.getPeoples().get(getAdapterPosition() - 1).getEmail());
                }
            });

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickPhone(getAdapterPosition() == 0 ? contact.getPhone() : contact.getPeoples().get(getAdapterPosition() - 1).getPhone());
                }
            });

            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No position 0 branch is needed because the mobile block is gone on row 0, so
                    // this handler is reached only from person rows; the mobile number goes to the
                    // same phone callback.
                    onClickPhone(contact.getPeoples().get(getAdapterPosition() - 1).getMobile());
                }
            });
        }
    }

    /**
     * Called with the email text of the tapped row.
     */
    public abstract void onClickEmail(String email);

    /**
     * Called with either a phone or a mobile number.
     */
    public abstract void onClickPhone(String phone);
}
