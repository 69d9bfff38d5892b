/*
 * Gson model of a scratch-ticket response holding account balances, ticket costs and one scratch
 * ticket with its grid and optional prize. The public getters forward to the inner ticket, so they
 * need "scratch_ticket" to have been present. The prize getters need hasPrize to be true, because
 * a missing prize leaves the field null.
 */
package com.fenlevo.receipts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScratcherTicket {

	@SerializedName("account")
	private Account account;

	@SerializedName("lottery_ticket_cost")
	private int lotteryTicketCost;

	@SerializedName("scratch_ticket")
	private ScratchTicket scratchTicket;

	@SerializedName("scratch_ticket_cost")
	private int scratchTicketCost;

	@Override
	public String toString() {
		return "ScratcherTicket{" +
				"account=" + account +
				", lotteryTicketCost=" + lotteryTicketCost +
				", scratchTicket=" + scratchTicket +
				", scratchTicketCost=" + scratchTicketCost +
				'}';
	}

    public ScratchTicket getScratchTicket() {
        return scratchTicket;
    }

	/**
	 * Throws NullPointerException when the response had no scratch ticket.
	 */
	public List<String> getGrid() {
		return getScratchTicket().getGrid();
	}

	public boolean hasPrize() {
		return getScratchTicket().hasPrize();
	}

	public int getPrizeAmount() {
		return getScratchTicket().getPrizeAmount();
	}

	public String getPrizeCurrency() {
		return getScratchTicket().getPrizeCurrency();
	}

	private class ScratchTicket {

		@SerializedName("grid")
		List<String> grid;

		@SerializedName("id")
		private long id;

		@SerializedName("prize")
		private Prize prize;

		/**
		 * The prize appears in the text only when one is present.
		 */
		@Override
		public String toString() {
			return "ScratchTicket{" +
					"grid=" + grid +
					", id=" + id +
					(hasPrize() ? ", prize=" + prize : "") +
					'}';
		}

		private class Prize {

			@SerializedName("amount")
			private int amount;

			@SerializedName("currency")
			private String currency;

			@Override
			public String toString() {
				return "Prize{" +
						"amount=" + amount +
						", currency='" + currency + '\'' +
						'}';
			}

			String getCurrency() {
				return currency;
			}

			int getAmount() {
				return amount;
			}
		}

		List<String> getGrid() {
			return grid;
		}

		Prize getPrize() {
			return prize;
		}

		/**
		 * True when the "prize" key held an object; if the key is absent or null, the field stays
		 * null.
		 */
		boolean hasPrize() {
			return prize != null;
		}

		/**
		 * Call only when hasPrize is true, since getPrize returns null otherwise.
		 */
		int getPrizeAmount() {
			return getPrize().getAmount();
		}

		String getPrizeCurrency() {
			return getPrize().getCurrency();
		}
	}

	/**
	 * The account fields are read only by toString; winnings is kept as text.
	 */
	private class Account {

		@SerializedName("active_tickets")
		private int activeTickets;

		@SerializedName("coin_balance")
		private int coinBalance;

		@SerializedName("credit_balance")
		private int creditBalance;

		@SerializedName("winnings")
		private String winnings;

		@Override
		public String toString() {
			return "Account{" +
					"activeTickets=" + activeTickets +
					", coinBalance=" + coinBalance +
					", creditBalance=" + creditBalance +
					", winnings='" + winnings + '\'' +
					'}';
		}
	}
}
