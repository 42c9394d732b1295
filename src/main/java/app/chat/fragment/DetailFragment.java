package app.chat.fragment;

/**
 * The detail of an input card, shown like a card's.
 */
public final class DetailFragment extends CardDetailFragment {
}
